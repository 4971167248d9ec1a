/*
 * Declares the callbacks an activity implements: one handles a received screen-task broadcast, the
 * other runs a split-screen advert task.
 */
package com.dalrafen.scrollplayer.activity;

import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;

public abstract interface ActivityMessageListener {

	/** 对接收到的广播的处理 */
	public abstract void dealBroadCast(ScreenTaskParam param);

	/** 对于分屏广告任务的执行 */
	public abstract void onExecute(MoreScreenTaskParam param);

}
