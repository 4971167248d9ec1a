/*
 * Turns a received notification element into a TaskIQ by walking pull-parser events. The text of
 * each recognised child goes to the matching setter, and the walk stops at the closing
 * notification tag. The TaskIQ starts from its default constructor, so fields with no element keep
 * their defaults.
 */
package com.dalrafen.task;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TaskIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		parser.getText();
		TaskIQ notification = new TaskIQ();
		boolean done = false;
		// Each child start tag is read with nextText, which consumes its text and moves to that
		// child's end tag. That is why getName afterwards still returns the child's name, and why
		// the END_TAG branch only meets the closing notification tag. A child with nested elements
		// makes nextText throw. Names are matched case-sensitively, and unlisted names are read
		// and ignored.
		while (!done) {
			int eventType = parser.next();
			parser.getText();
			if (eventType == XmlPullParser.START_TAG) {
				String ss = parser.nextText();
				if ("ID".equals(parser.getName())) {
					notification.setId(ss);
				}
				if ("ApiKey".equals(parser.getName())) {
					notification.setApiKey(ss);
				}
				if ("Type".equals(parser.getName())) {
					notification.setTaskType(ss);
				}
				if ("Request_system".equals(parser.getName())) {
					notification.setRequest_system(ss);
				}
				if ("Request_time".equals(parser.getName())) {
					notification.setRequest_time(ss);
				}

				if ("Request_GUID".equals(parser.getName())) {
					notification.setRequest_GUID(ss);
				}
				if ("Request_object".equals(parser.getName())) {
					notification.setRequest_object(ss);
				}
				if ("Response_system".equals(parser.getName())) {
					notification.setResponse_system(ss);
				}
				if ("Response_time".equals(parser.getName())) {
					notification.setResponse_time(ss);
				}
				if ("Response_GUID".equals(parser.getName())) {
					notification.setResponse_GUID(ss);
				}
				if ("Response_object".equals(parser.getName())) {
					notification.setResponse_object(ss);
				}
				if ("Response_message".equals(parser.getName())) {
					notification.setResponse_message(ss);
				}
				if ("Data".equals(parser.getName())) {
					notification.setData(ss);
				}
				if ("Status".equals(parser.getName())) {
					notification.setStatus(ss);
				}
				if ("CREATE_ID".equals(parser.getName())) {
					notification.setCREATE_ID(ss);
				}
				if ("CREATE_DATE".equals(parser.getName())) {
					notification.setCREATE_DATE(ss);
				}
				if ("UPDATE_ID".equals(parser.getName())) {
					notification.setUPDATE_ID(ss);
				}
				if ("UPDATE_DATE".equals(parser.getName())) {
					notification.setUPDATE_DATE(ss);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return notification;
	}
}
