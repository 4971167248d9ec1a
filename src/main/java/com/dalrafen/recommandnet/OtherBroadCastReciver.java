/*
 * Relays recommended-app requests. sendBroadcast packs a TaskParamDatas under the
 * "com.dalrafen.yolanda.other" action with flag APK_DOWN, and onReceive turns such a broadcast
 * into a "start.down.confirm" start of APKService that carries the same data.
 */
package com.dalrafen.recommandnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrafen.Data.TaskParamDatas;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.utils.WhatConfig;

/**
 * 下载推荐应用文件处理
 * 
 */
public class OtherBroadCastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts whose flag is not APK_DOWN are ignored.
		int flag = intent.getIntExtra("flag", 0);
		LogUtil.e("flag:"+flag);
		if (flag == WhatConfig.APK_DOWN) {
			Intent i_service = new Intent(context, APKService.class); // 下载并安装服务
			i_service.putExtra("data", intent.getSerializableExtra("data"));
			i_service.setAction("start.down.confirm");
			context.startService(i_service);
		}

	}

	/**
	 * 发送广播
	 * 
	 * @param data
	 */
	public static void sendBroadcast(TaskParamDatas data) {
		LogUtil.e("精彩应用推荐");
		Intent intent = new Intent("com.dalrafen.yolanda.other");
		intent.putExtra("flag", WhatConfig.APK_DOWN);
		intent.putExtra("data", data);
		NapaApp.getInstance().sendBroadcast(intent);
	}
}
