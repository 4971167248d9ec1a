/*
 * Shows a welcome background, runs startup work on a worker thread, and opens MainActivity only
 * after that work has finished and two seconds have passed. The background task's onPostExecute
 * sets UIReady, and the delayed runnable sets WaitReady. Each then sends WelCome_Finish to the
 * handler, which starts MainActivity and finishes this screen. The back key resets both flags and
 * may stop the whole process.
 */
package com.dalrafen.scrollplayer.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.CommonUtils;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.dalrafen.scrollplayer.util.ShortCutUtils;
import com.dalrafen.scrollplayer.util.WhatConfig;

import io.vov.zyj.api.control.TVAppConfig;

/**
 * 欢迎界面 初始化资源文件
 */
@SuppressLint("NewApi")
public class WelActivity extends Activity{
	/**
	 * Set on the main thread once initData has returned.
	 */
	private boolean UIReady = false;
	/**
	 * Set when the two-second minimum display time has passed.
	 */
	private boolean WaitReady = false;
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Either trigger may arrive first, and only the second passes this check. Clearing
			// both flags makes sendMain run once even if another WelCome_Finish arrives; a welcome
			// screen that was left first starts nothing.
			if(what == WhatConfig.WelCome_Finish && UIReady && WaitReady && !isFinishing()){
				UIReady = false;
				WaitReady = false;
				sendMain();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
		setContentView(R.layout.wel);
		GlobalConfig.initScreen(this);
		AppConfig.getInstance().init();
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_wel);
		int welcomeId = R.drawable.welcome;
		// When Log.from is "xiaomi", a separate bundled drawable is used and any stored cover is
		// ignored.
		final boolean isXiaoMi = "xiaomi".equals(Log.from);
		if(isXiaoMi){
			welcomeId = R.drawable.welcome_xiaomi;
		}
		Drawable indexBg = ImageUtil.getMetricsDrawable(this,welcomeId);
		// A stored cover replaces the bundled image: horizontal screens take WCover and all others
		// take HCover.
		if(AppConfig.getInstance().isCoverExists() && !isXiaoMi){
			//有封面
			if(GlobalConfig.isHorizontal()){
				indexBg = ImageUtil.readDrawable(AppConfig.getInstance().WCover);
			}else{
				indexBg = ImageUtil.readDrawable(AppConfig.getInstance().HCover);
			}
		}
		// setBackground exists only from API 16, so SDK_INT above 15 selects it; older devices
		// fall back to setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>15){
			layout.setBackground(indexBg);
		}else{
			layout.setBackgroundDrawable(indexBg);
		}
		// initData runs off the UI thread, and onPostExecute runs back on the main thread, so the
		// flag and the message are set there without racing the delayed runnable.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return initData();
			}
			
			@Override
			protected void onPostExecute(Void result) {
				UIReady = true;
				handler.sendEmptyMessage(WhatConfig.WelCome_Finish);
				super.onPostExecute(result);
			}
		}.execute();
		
		// If initData finishes in under 2000 ms, this runnable is the second trigger and is the
		// one that starts MainActivity.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WaitReady = true;
				handler.sendEmptyMessage(WhatConfig.WelCome_Finish);
			}
		}, 2000);	
	}
	
	/**
	 * Finishing right after startActivity removes the welcome screen from the back stack, so back
	 * from MainActivity does not return here.
	 */
	private void sendMain() {
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}
	
	/**
	 * 更新消息则删除cach下的媒体文件
	 */
	private Void initData(){
		TVAppConfig.getInstance().init(this);
		AppConfig.getInstance().startMarge();
		// A result of 1 clears the media, print and coin-record directories, posts first info and
		// resets the scroll text. A result of 2 rebuilds the shortcut, stores the device type and
		// fills the scroll text only if it is empty. Any other value skips both branches.
		int isUpdate = AppConfig.getInstance().isUpdate(this);
		if(isUpdate == 1){
			FileUtil.delAllFile(AppConfig.getInstance().Advert_Media);
			FileUtil.delAllFile(AppConfig.getInstance().Print_DIR);
			FileUtil.delAllFile(AppConfig.getInstance().Coin_Record);
			TaskControl.getInstance().postFirstInfo();
			AppConfig.getInstance().setScrollText(getResources().getString(R.string.default_scroll_text));
		}else if(isUpdate == 2){
			ShortCutUtils shortCutUtils = new ShortCutUtils(this);
			shortCutUtils.delShortcut();
			shortCutUtils.createShortCut();
			int type = CommonUtils.isType(this);
			AppConfig.getInstance().setDeviceType(type);
			if(TextUtils.isEmpty(AppConfig.getInstance().getScrollText())){
				AppConfig.getInstance().setScrollText(getResources().getString(R.string.default_scroll_text));
			}
		}
		// 开机刷新媒体文件缓存
		MediaCache.getInstance().initResource();
		// Returns null because the AsyncTask's result type is Void.
		return null;
	}


	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode)
			{
				// Clearing both flags here means a trigger that arrives later sets only one flag,
				// so MainActivity is not started. For example, if UIReady is already true, the
				// later runnable sets WaitReady but finds UIReady false.
				case KeyEvent.KEYCODE_BACK:
				// 停止应用并结束进程
				this.UIReady = false;
				this.WaitReady = false;
				
				// With the auto service off, the application is stopped and the process killed,
				// and System.exit is the fallback if killProcess throws. Otherwise the key falls
				// through to the default handling.
				if(!AppConfig.getInstance().getAutoService()){
					Application.getInstance().stop();
					try{
						android.os.Process.killProcess(android.os.Process.myPid());
					}catch(Exception e){
						System.exit(0);
					}
				}
				break;
				
			}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Plays the left_in/right_out exit animation on every finish, including the one in sendMain.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
