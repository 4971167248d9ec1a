/*
 * Answers XMPP pings: a GET ping gets back a RESULT ping with the same packet id, sent to the
 * sender over the XmppManager's connection, and other IQ types are ignored.
 */
package com.dalrafen.scrollplayer.task;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class PingPacketListener implements PacketListener {
	private final XmppManager xmppManager;

	public PingPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		// The cast requires every packet delivered here to be a PingIQ; any other packet throws
		// ClassCastException.
		PingIQ pingIQ = (PingIQ) packet;
		if (pingIQ.getType() == IQ.Type.GET) {
			PingIQ pingSendIQ = new PingIQ();
			pingSendIQ.setType(IQ.Type.RESULT);
			pingSendIQ.setPacketID(pingIQ.getPacketID());
			pingSendIQ.setTo(pingIQ.getFrom());
			xmppManager.getConnection().sendPacket(pingSendIQ);
		}
	}
}
