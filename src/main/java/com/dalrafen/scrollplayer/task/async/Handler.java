/*
 * Handler that records each received message's what code for subclasses to read.
 */
package com.dalrafen.scrollplayer.task.async;

import android.os.Message;

public class Handler extends android.os.Handler {
	protected int what = 0;

	public Handler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		what = msg.what;
	}

}
