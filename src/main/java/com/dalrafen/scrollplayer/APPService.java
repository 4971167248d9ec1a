/*
 * Unbound background service. Each start with a non-null intent starts XMPP control and registers
 * the USB state receiver, creating each object once and reusing it on later starts. onDestroy
 * closes the download task manager, unregisters the receiver and stops XMPP.
 */
package com.dalrafen.scrollplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalrafen.scrollplayer.task.DownTaskManager;

public class APPService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	XmppControl xmppControl;
	UsbStatesReceiver usbStatesReceiver;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if(intent != null)
		{
			if(xmppControl == null)
			{
				xmppControl = new XmppControl(this);
			}
			xmppControl.startXmpp();
			if(usbStatesReceiver == null)
			{
				usbStatesReceiver = new UsbStatesReceiver(this);
			}
			usbStatesReceiver.registerReceiver();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() 
	{
		DownTaskManager.getIntance().close();
		if(usbStatesReceiver!=null)
		{
			usbStatesReceiver.unregisterReceiver();
		}
		if(xmppControl != null)
		{
			xmppControl.stopXmpp();
		}
		super.onDestroy();
	}
}
