/*
 * Runs the recommended-app download flow as a started service. A "start.down.confirm" intent
 * carries a TaskParamDatas, and the service first fetches that entry's image URL on a MyAsyncTask.
 * When the image result comes back through the handler, a SystemDialog asks the user to confirm.
 * Pressing OK starts a second MyAsyncTask that saves the APK, and a successful save opens the
 * package installer and stops the service. Both tasks report to the same handler, and doResult
 * tells them apart by Message.what.
 */
package com.dalrafen.recommandnet;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.dalrafen.Data.TaskParamDatas;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.slidingmenu.SystemDialog;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.WhatConfig;

import java.io.File;

/**
 * 推荐应用下载处理
 * 
 */
public class APKService extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.i("DialogService onCreate()");
		super.onCreate();
	}

	int count = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// count only feeds the log line; it counts start requests since this service instance was
		// created.
		count++;
		LogUtil.i("DialogService onStartCommand()：" + count + "次。");

		// Intents with any other action do nothing, and START_NOT_STICKY keeps the system from
		// recreating the service after it is killed.
		String action = intent.getAction();
		if ("start.down.confirm".equals(action)) {
			// The data field is shared with the dialog and its OK listener, so a newer start
			// intent replaces what a pending dialog will download.
			data = (TaskParamDatas) intent.getSerializableExtra("data");
			downTitleImg();
		}
		return Service.START_NOT_STICKY;
	}

	private TaskParamDatas data;

	/**
	 * 下载标题图片
	 */
	private void downTitleImg() {
		MyAsyncTask asyncTask = new MyAsyncTask(handler, "img");
		asyncTask.execute(data.getApkWatchUrl());
	}

	/**
	 * 开始下载
	 * 
	 * @param url
	 */
	private void startDown(String url) {
		// The file name is the URL's hashCode, so the same URL always maps to the same file; a
		// hash of -12345 gives "-12345.apk" under Down_File, keeping the minus sign.
		String filePath = AppConfig.getInstance().Down_File + File.separator + (url.hashCode() + ".apk");
		MyAsyncTask asyncTask = new MyAsyncTask(filePath, handler, "apk");
		asyncTask.execute(url);
	}

	/**
	 * 显示下载确认小窗口
	 */
	private void showDownConfirmDialog(Bitmap img) {
		// 显示确认下载对话框
		final SystemDialog dialog = new SystemDialog(APKService.this);
		dialog.setText(data.getIsShowTitle(), data.getApkTitle(), img, data.getApkInfo(),
				R.string.down_ok, R.string.down_cancle);
		dialog.setGravity(Gravity.CENTER);
		dialog.show();
		dialog.setOnOKClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// data.getValue() is read when OK is clicked, not when the dialog was built.
				startDown(data.getValue());
			}
		});
	}

	private void doResult(Message msg) {
		int what = msg.what;
		// This local shadows the field; it is the MessageData built by Method.downImg or
		// MyAsyncTask.downFileSave.
		MessageData data = (MessageData) msg.obj;
		if (what == WhatConfig.APK_INSTALL) {
			String result = String.valueOf(data.obj);
			// On failure nothing is shown and the service keeps running.
			if (data.isSucceed) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				stopSelf(); // 停止自己
			}
		} else if (what == WhatConfig.APK_TITLE_DOWN) {
			Bitmap img = (Bitmap) data.obj;
			if (data.isSucceed) {
				showDownConfirmDialog(img); // 显示确认下载对话框
			}
		}
	}

	/**
	 * The handler is created on the thread that constructs the service, so doResult and the dialog
	 * run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			doResult(msg);
		}
	};

	@Override
	public void onDestroy() {

		LogUtil.i("DialogService onDestroy()");
		super.onDestroy();
	}
}
