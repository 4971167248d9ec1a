package com.dalrafen.scrollplayer.task;

import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.util.ThreadUtil;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Keeps the logged-in link alive: every interval it sends a urn:xmpp:ping (PingIQ) over the
 * XmppManager's connection and waits for the answer with the same id. A ping without an answer
 * means the link is dead; the connection is then closed, and PersistentConnectionListener reports
 * the drop and starts the reconnection. XmppManager closes this manager (pingManager.close())
 * before it ends a link on purpose; the next login creates a new one.
 */
public class KeepAliveManager {
	public static KeepAliveManager pingManager;

	private final XmppManager xmppManager;
	private ThreadUtil pingThread;

	private KeepAliveManager(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	public static synchronized KeepAliveManager getInstanceFor(XmppManager xmppManager) {
		if (pingManager == null) {
			pingManager = new KeepAliveManager(xmppManager);
		}
		return pingManager;
	}

	/**
	 * (Re)starts the pings, the first one interval milliseconds from now.
	 */
	public synchronized void setPingInterval(long interval) {
		if (pingThread != null) {
			pingThread.shutdownDelay();
		}
		pingThread = new ThreadUtil();
		pingThread.executeDelayRelataiveReply(new Runnable() {
			@Override
			public void run() {
				ping();
			}
		}, interval, interval, TimeUnit.MILLISECONDS);
	}

	public synchronized void close() {
		if (pingManager == this) {
			pingManager = null;
		}
		if (pingThread != null) {
			pingThread.shutdownDelay();
			pingThread = null;
		}
	}

	private void ping() {
		XMPPConnection connection = xmppManager.getConnection();
		if (!xmppManager.isAuthenticated()) {
			return;
		}
		PingIQ pingIQ = new PingIQ();
		pingIQ.setType(IQ.Type.GET);
		pingIQ.setTo(connection.getServiceName());
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(pingIQ.getPacketID()));
		connection.sendPacket(pingIQ);
		Packet answer = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		// A manager closed meanwhile belongs to a link that was ended on purpose.
		if (answer == null && pingManager == this && connection.isConnected()) {
			Log.e("XMPP ping got no answer, the link is dropped");
			connection.disconnect();
		}
	}
}
