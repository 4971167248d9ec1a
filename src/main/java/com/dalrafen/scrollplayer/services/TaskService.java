/*
 * Long-running service that keeps an XMPP connection for receiving tasks. onCreate initialises
 * AppConfig, takes XmppManager.getInstance() and calls start, which hands the manager the shared
 * listener collection, registers a connectivity receiver, adds MyTaskAnaylysis and connects.
 * onDestroy calls stop to undo this.
 */
package com.dalrafen.scrollplayer.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.broadcast.ConnectivityReceiver;
import com.dalrafen.scrollplayer.task.ITaskAnalysis;
import com.dalrafen.scrollplayer.task.MyTaskAnaylysis;
import com.dalrafen.scrollplayer.task.XmppManager;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskService extends Service {

	private String deviceId;

	private XmppManager xmppManager;
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * The same collection object is handed to xmppManager, so later add or remove calls change
	 * what it sees; CopyOnWriteArrayList lets it iterate over a snapshot while listeners change.
	 */
	protected final Collection<ITaskAnalysis> taskAnalysisCollection = new CopyOnWriteArrayList<ITaskAnalysis>();

	public TaskService() {
	}

	/** 初始化操作 */
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().init();
		xmppManager = XmppManager.getInstance();
		start();
	}

	public String getDeviceId_2() {
		return deviceId;
	}

	public void connect() {
		if (!xmppManager.isAuthenticated()) {
			// The connect runs through the manager's task submitter rather than on the calling
			// thread, and is skipped when already authenticated.
			xmppManager.getTaskSubmitter().submit(new Callable<Boolean>() {
				public Boolean call() {
					xmppManager.connect();
					return true;
				}
			});

		}
	}

	public void disconnect() {
		xmppManager.getTaskSubmitter().submit(new Callable<Boolean>() {
			public Boolean call() {
				xmppManager.disconnect();
				return true;
			}
		});

	}

	public void start() {
		if (xmppManager != null) {
			xmppManager.setITaskAnalysis(taskAnalysisCollection);
		}
		connectivityReceiver = new ConnectivityReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
		addTaskListener(MyTaskAnaylysis.getInstance());
		connect();
	}
	

	public void stop() {
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		// Clearing the shared collection also empties the listener set held by xmppManager.
		taskAnalysisCollection.clear();
		if (xmppManager != null) {
			xmppManager.killconnect();
		}
	}

	public void addTaskListener(ITaskAnalysis taskAnalysis) {
		// The contains check keeps duplicates out, so a second start does not add MyTaskAnaylysis
		// twice.
		if (taskAnalysis != null && !taskAnalysisCollection.contains(taskAnalysis)) {
			taskAnalysisCollection.add(taskAnalysis);
		}
	}

	public void removeTaskListener(ITaskAnalysis taskAnalysis) {
		taskAnalysisCollection.remove(taskAnalysis);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		return START_STICKY;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDestroy() {
		stop();
		super.onDestroy();
	}

}
