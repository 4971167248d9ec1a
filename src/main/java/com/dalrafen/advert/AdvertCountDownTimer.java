/*
 * Times one advert's playing period: each tick stores the whole seconds left in a static field
 * shared across the app, and when the period ends a COUNT_DOWNTIME_FINISH message carrying the
 * task's ScreenTaskParam is posted to the supplied Handler.
 */
package com.dalrafen.advert;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.util.WhatConfig;

public class AdvertCountDownTimer extends CountDownTimer {
	private ScreenTaskParam data;
	private Handler handler;
	public static long surplusTimeSecond=0;
/*
 *  millisInFuture :倒计时的总时长
 *	countDownInterval : 回调onTick的时间间隔
 */
	public AdvertCountDownTimer(long millisInFuture, long countDownInterval,Handler handler,ScreenTaskParam d) {
		super(millisInFuture, countDownInterval);
		data=d;
		this.handler=handler;
		Log.e((millisInFuture/1000)+"秒倒计时开始。");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 2,999 ms left reads as 2 seconds.
		surplusTimeSecond=millisUntilFinished/1000;
		Log.i("还剩"+surplusTimeSecond+"秒。");
	}

	//设置倒计时结束之后的回调
	@Override
	public void onFinish() {
		Message message=new Message();
		message.what=WhatConfig.COUNT_DOWNTIME_FINISH;
		message.obj=data;
		handler.sendMessage(message);
	}
}
