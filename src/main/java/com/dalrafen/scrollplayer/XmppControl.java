package com.dalrafen.scrollplayer;

import android.content.Context;
import android.content.Intent;

import com.dalrafen.scrollplayer.services.TaskService;

/**
 * Starts and stops the XMPP task channel. The channel itself lives in services/TaskService, which
 * connects, registers and logs in through XmppManager and takes the server's tasks until it is
 * stopped.
 */
public class XmppControl {
	private Context context;

	public XmppControl(Context context) {
		this.context = context;
	}

	public void startXmpp() {
		context.startService(new Intent(context, TaskService.class));
	}

	public void stopXmpp() {
		context.stopService(new Intent(context, TaskService.class));
	}
}
