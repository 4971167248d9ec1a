/*
 * An XMPP ping IQ that writes an urn:xmpp:ping child element and also acts as its own provider,
 * returning a new empty PingIQ without reading the parser.
 */
package com.dalrafen.scrollplayer.task;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PingIQ extends IQ implements IQProvider {

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<ping xmlns='urn:xmpp:ping'/>");
		return buf.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		PingIQ pingIQ = new PingIQ();
		return pingIQ;
	}

}
