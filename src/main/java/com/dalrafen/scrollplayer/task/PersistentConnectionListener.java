package com.dalrafen.scrollplayer.task;

import com.dalrafen.scrollplayer.Log;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Watches the logged-in link (XmppManager adds it to the connection after login). When the link
 * goes down the screen is told (ON_NETWORK_DISCONNECTED) and, unless XmppManager ended the link
 * itself, its ReconnectionThread connects, registers and logs in again.
 */
public class PersistentConnectionListener implements ConnectionListener {
	private final XmppManager xmppManager;

	public PersistentConnectionListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void connectionClosed() {
		Log.i("XMPP connection closed");
		xmppManager.connectlisten(false);
		// XmppManager.disconnect() and killconnect() close the ping manager before they close the
		// link; a close without that (the server ended the stream, a ping went unanswered) is a drop.
		if (KeepAliveManager.pingManager != null) {
			xmppManager.startReconnectionThread();
		}
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.e("XMPP connection closed on error: " + e.getMessage());
		xmppManager.connectlisten(false);
		xmppManager.startReconnectionThread();
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.i("XMPP reconnecting in " + seconds + " s");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.i("XMPP reconnected");
		xmppManager.connectlisten(true);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.e("XMPP reconnection stopped: " + e.getMessage());
		xmppManager.connectlisten(false);
	}
}
