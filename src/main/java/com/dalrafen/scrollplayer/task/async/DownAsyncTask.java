/*
 * Downloads one URL, the first execute argument, to the local path fixed in the constructor,
 * reporting percentage progress and the outcome to a DownListenner. The volatile isCancel flag can
 * be set from another thread through cancel() or setCancel. It stops the read loop, suppresses
 * progress callbacks and makes the run report false.
 */
package com.dalrafen.scrollplayer.task.async;

import com.dalrafen.scrollplayer.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownAsyncTask extends android.os.AsyncTask<String, Integer, Boolean> {
	private DownListenner listenner;
	private File file;
	private volatile boolean isCancel;

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public DownAsyncTask(DownListenner listenner, String localPath) {
		this.listenner = listenner;
		this.file = new File(localPath);

	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (isCancel) {
			return false;
		}
		if (params.length <= 0) {
			return null;
		}
		// Any old file is removed first; FileOutputStream below creates or truncates it before
		// writing.
		if (file.exists()) {
			file.delete();
		} else {
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		HttpURLConnection connection = null;
		OutputStream output = null;
		InputStream input = null;
		try {
			URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setUseCaches(false);

			input = connection.getInputStream();
			long totalSize = connection.getContentLength();
			long avaiableSize = FileUtil.getAvailaleSize();
			// Only notifies the listener when the reported length exceeds free space; the loop
			// below still runs.
			if (totalSize > avaiableSize) {
				if (listenner != null) {
					listenner.onSdEnough();
				}
			}
			byte data[] = new byte[1024];
			long total = 0;
			int count = 0;
			int progress = 0;
			output = new FileOutputStream(file);
			// Stops at end of stream, on cancel, or once total reaches a known length; a length of
			// zero or below, such as -1 for unknown, means read until the stream ends.
			while ((count = input.read(data)) != -1 && (totalSize <= 0 || total < totalSize) && !isCancel) {
				output.write(data, 0, count);
				total += count;
				// publishProgress 函数用于更新进度。
				int tempProgress = totalSize > 0 ? (int) (total * 100 / totalSize) : 0;
				// Progress is published only on multiples of 3 and only when it changes: with 1000
				// bytes in total, 30 bytes gives 3% and is sent, while 40 bytes gives 4% and is
				// skipped. An unknown length keeps it at 0, so nothing is sent.
				if (tempProgress % 3 == 0) {
					if (progress != tempProgress) {
						progress = tempProgress;
						publishProgress((int) progress); // 更新进度条
					}
				}
			} // while循环结束，完成了文件的复制。
			Thread.sleep(500);
			if (isCancel) {
				return false;
			}
			return true;
		} catch (Exception e) {
			// A failed transfer removes the partial file; a cancelled one returns false but keeps
			// what was written.
			if (file.exists()) {
				file.delete();
			}
			return false;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
				if (connection != null && connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
			} catch (IOException e) {
			}

		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (listenner == null) {
			return;
		}
		listenner.onResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (isCancel || listenner == null) {
			return;
		}
		listenner.onProgressChange(values[0]);
	}

	public void cancel() {
		this.isCancel = true;
	}

	public boolean isCancell() {
		return isCancel;
	}

}
