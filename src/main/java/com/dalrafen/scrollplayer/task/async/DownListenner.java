/*
 * Callbacks from DownAsyncTask for progress percent, final result and insufficient storage.
 */
package com.dalrafen.scrollplayer.task.async;

// 异步下载接口
public interface DownListenner {
	void onProgressChange(int percent);

	void onResult(boolean isSuccess);

	void onSdEnough();
}
