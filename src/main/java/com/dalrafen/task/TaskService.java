/*
 * Android service that owns the task connection: onCreate initialises AppConfig, takes the
 * XmppManager singleton and calls start, and onDestroy calls stop. start passes the analyser
 * collection to XmppManager, registers a connectivity receiver, adds the MyTaskAnaylysis singleton
 * and connects in the background. stop unregisters the receiver, empties the collection and calls
 * killconnect.
 */
package com.dalrafen.task;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.utils.AppConfig;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务服务
 * 
 *         1、服务启动时连接服务器 2、注册状态改变广播事件 3、初始化任务解析类
 * 
 */
public class TaskService extends BaseService {

	private XmppManager xmppManager;

	private String deviceId;

	ConnectivityReceiver connectivityReceiver;

	public void start() {
		// xmppManager is set in onCreate before start runs, so the null check only matters if
		// start is called some other way.
		if (xmppManager != null)
			xmppManager.setITaskAnalysis(taskAnalysisCollection);
		connectivityReceiver = new ConnectivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION broadcasts go to ConnectivityReceiver, which is constructed with
		// this service.
		registerReceiver(connectivityReceiver, filter);
		addTaskListener(MyTaskAnaylysis.getInstance());
		connect();
	}

	public void stop() {
		if (connectivityReceiver != null)
			unregisterReceiver(connectivityReceiver);
		taskAnalysisCollection.clear();
		if (xmppManager != null)
			xmppManager.killconnect();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().init();
		xmppManager = XmppManager.getInstance();
		start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks Android to recreate the service after its process is killed; onCreate
		// then runs start again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	public String getDeviceId_2() {
		return deviceId;
	}

	/**
	 * Connects to the XMPP server in the background unless already
	 * authenticated.
	 */
	protected void connect() {
		Log.d("tag", "connect()...");
		if (!xmppManager.isAuthenticated())
			xmppManager.getTaskSubmitter().submit(new Callable<Boolean>() {

				@Override
				public Boolean call() {
					xmppManager.connect();
					return true;
				}

			});
	}

	/**
	 * Disconnects from the XMPP server in the background.
	 */
	public void disconnect() {
		LogUtil.d("disconnect()...");
		xmppManager.getTaskSubmitter().submit(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				xmppManager.disconnect();
				return true;
			}

		});
	}

	/**
	 * Copy-on-write list: iteration works on a snapshot, so adding or removing analysers during a
	 * pass neither throws ConcurrentModificationException nor changes that pass.
	 */
	protected final Collection<ITaskAnalysis> taskAnalysisCollection = new CopyOnWriteArrayList<ITaskAnalysis>();

	public void addTaskListener(ITaskAnalysis xmppListener) {
		// Null and already-present analysers, compared with equals, are ignored, so a second call
		// to start still leaves MyTaskAnaylysis in the list once.
		if (xmppListener != null && !taskAnalysisCollection.contains(xmppListener)) {
			taskAnalysisCollection.add(xmppListener);
		}
	}

	public void removeTaskListener(ITaskAnalysis xmppListener) {
		// Removing an analyser that was never added does nothing.
		taskAnalysisCollection.remove(xmppListener);
	}

}
