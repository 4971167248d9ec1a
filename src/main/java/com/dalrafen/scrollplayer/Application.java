/*
 * Holds the process-wide application object and runs the app's background services. start creates
 * one XmppControl and a local web server on port 7766, and stop closes downloads, XMPP, the media
 * cache and the server. startPostInfo collects screen size, device type and any cached location
 * into a DeviceInfo and posts it through TaskControl, while a registered listener keeps the cached
 * location up to date. resetAPP gives the system-reset task a handler: its reset message shows a
 * toast and queues a restart, which kills the process and uses an alarm to relaunch MainActivity.
 */
package com.dalrafen.scrollplayer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.android.view.Toast;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalrafen.scrollplayer.activity.main.MainActivity;
import com.dalrafen.scrollplayer.crash.CrashHandler;
import com.dalrafen.scrollplayer.net.server.WebServerThread;
import com.dalrafen.scrollplayer.param.DeviceInfo;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.task.DownTaskManager;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.AudioManagerUtil;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.dalrafen.scrollplayer.util.OSUtil;
import com.dalrafen.scrollplayer.util.WhatConfig;

public class Application extends android.app.Application {
	/**
	 * Set in onCreate to the instance the framework creates, which is what getInstance returns
	 * from then on.
	 */
	private static Application _application;
	private LocationClient locationClient = null;
	private MyLocationListenner myListener = null;
	/**
	 * Last fix delivered by the listener; it stays null until a fix arrives or after recycleBd,
	 * and postDeviceInfo only posts while it is null.
	 */
	private BDLocation bd;
	private WebServerThread webServerThread;
	private XmppControl xmppControl;
	/**
	 * Shared with UpdateApp: it is true while an update check or download is in progress, and
	 * UpdateApp clears it when the work ends.
	 */
	public Boolean isUpdate = false;

	public static Application getInstance() {
		if (_application == null) {
			_application = new Application();
		}
		return _application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The crash handler is installed only when debug logging is off.
		if (!Log.debug) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
		AudioManagerUtil.getInstance(this);
		this.xmppControl = null;
		_application = this;
	}

	/**
	 * start application
	 */
	public void start() {
		// Only one XmppControl is made, so a repeated start only retries the local server.
		if (this.xmppControl == null) {
			this.xmppControl = new XmppControl(this);
			this.xmppControl.startXmpp();
		}
		startLocalServer();
	}

	/**
	 * stop application
	 */
	public void stop() {
		DownTaskManager.getIntance().close();
		if (this.xmppControl != null) {
			this.xmppControl.stopXmpp();
			this.xmppControl = null;
		}
		MediaCache.getInstance().clearCache();
		stopLocalServer();
	}

	public void startLocalServer() {
		// A terminated Thread cannot be started again, so a finished server thread is replaced
		// with a new one.
		if (this.webServerThread == null
				|| this.webServerThread.getState() == Thread.State.TERMINATED) {
			this.webServerThread = new WebServerThread(7766);
		}
		String ipAddr = OSUtil.getLocalIPAddress();
		// The server starts only when a local IP address exists; otherwise nothing runs until a
		// later call.
		if (!TextUtils.isEmpty(ipAddr)) {
			if (!this.webServerThread.isAlive()) {
				// Starting a thread that was already started throws, and that is swallowed here.
				try {
					this.webServerThread.start();
				} catch (Exception e) {
				}
			}
		}
	}

	public void stopLocalServer() {
		if (this.webServerThread != null) {
			this.webServerThread.close();
			// Cleared so the next startLocalServer builds a fresh thread.
			this.webServerThread = null;
		}
	}

	public BDLocation getLoaction() {
		// Gives callers an empty location object instead of null before any fix arrives.
		if (bd == null) {
			bd = new BDLocation();
		}
		return bd;
	}

	public void startPostInfo(String deviceId) {
		DeviceInfo deviceinfo = new DeviceInfo();
		deviceinfo.setId(deviceId);
		deviceinfo.setScreenX(GlobalConfig.screenWidth);
		deviceinfo.setScreenY(GlobalConfig.screenHeight);
		deviceinfo.setDevice(AppConfig.getInstance().getDeviceType());
		// The client is built and configured once and then reused: GPS on, a 500 ms scan span and
		// the cache disabled.
		if (locationClient == null) {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd0911");
			option.setAddrType("all");
			option.setPriority(2);
			option.setServiceName("com.baidu.location.service_v2.9");
			option.setPoiExtraInfo(false);
			option.setScanSpan(500);
			option.disableCache(true);
			myListener = new MyLocationListenner();
			locationClient = new LocationClient(this);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(myListener);
		}
		locationClient.start();
		// The client is stopped again in this same call, so position comes only from a fix that an
		// earlier callback already stored in bd; without one, the info is posted with no
		// coordinates.
		if (bd != null) {
			deviceinfo.setPositionX(bd.getLongitude());
			deviceinfo.setPositionY(bd.getLatitude());
		}
		TaskControl.getInstance().postDeivceInfo(deviceinfo.getNameValuePair());
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Clearing bd lets postDeviceInfo post again.
	 */
	public void recycleBd() {
		if (bd != null) {
			bd = null;
		}

	}

	public void postDeviceInfo(String deviceId) {
		// Once a fix is cached, later calls do nothing until recycleBd clears it.
		if (bd == null) {
			startPostInfo(deviceId);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// SystemReset shows a toast and queues SystemRestart 3000 ms later on this same
			// handler, which then calls restartApp.
			if (what == WhatConfig.SystemReset) {
				Toast.show(Application.this, R.string.sys_resetted);
				sendEmptyMessageDelayed(WhatConfig.SystemRestart, 3000);
			}
			if (what == WhatConfig.SystemRestart) {
				restartApp();
			}
		}
	};

	public void resetAPP() {
		TaskControl.getInstance().systemReset(this, handler);
	}

	public void restartApp() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		PendingIntent restartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The alarm must be set before killProcess, because no line after that call runs.
		mgr.set(AlarmManager.RTC,
				System.currentTimeMillis() + 500, restartIntent); //重启应用，500毫秒后重启应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				Log.i("add:" + location.getAddrStr());
				// Each non-null fix replaces the cached location that startPostInfo and
				// getLoaction read.
				bd = location;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
