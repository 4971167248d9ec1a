/*
 * Receives packets from the XMPP connection, converts each TaskIQ into a TaskField and hands it to
 * every ITaskAnalysis held by XmppManager, together with XmppManager's DoTaskListener.
 */
package com.dalrafen.task;

import com.dalrafen.scrollplayer.LogUtil;

import java.util.Collection;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class TaskPacketListener implements PacketListener {

	private final XmppManager xmppManager;

	public TaskPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		LogUtil.d("NotificationPacketListener.processPacket()...");
		LogUtil.d("packet.toXML()=" + packet.toXML());
		// When LogUtil.isPrint is true the packet is only logged and never dispatched.
		if (LogUtil.isPrint)
			return;

		if (packet instanceof TaskIQ) {
			TaskIQ notification = (TaskIQ) packet;

			// getChildElementXML always writes this namespace, so every TaskIQ that reaches here
			// is dispatched.
			if (notification.getChildElementXML().contains(
					"dalrafen:iq:notification")) {
				TaskField task = this.GetTaskField(notification);
				bindListener(task);
			}
		}
	}

	protected void bindListener(TaskField task) {
		LogUtil.e("解析任务开始，即将调用命令");
		Collection<ITaskAnalysis> taskAnalysis = xmppManager
				.getITaskAnalysis();
		// Every analyser gets the same TaskField instance in the collection's iteration order, so
		// a change one makes to it is seen by those after it.
		for (ITaskAnalysis bindListener : taskAnalysis) {
			bindListener.AnalysisData(task, xmppManager.getDoTaskListener());
		}
	}

	/**
	 * 将packet转成task对象
	 */
	protected TaskField GetTaskField(TaskIQ notification) {
		// Status comes back as a TaskStatus constant through its stored name. Request_time and
		// CREATE_DATE are null for packets built by TaskIQProvider, which never sets them.
		TaskField task = new TaskField();
		task.setID(notification.getId());
		task.setApiKey(notification.getApiKey());
		task.setType(notification.getTaskType());
		task.setRequest_system(notification.getRequest_system());
		task.setRequest_time(notification.getRequest_time());
		task.setRequest_GUID(notification.getRequest_GUID());
		task.setRequest_object(notification.getRequest_object());
		task.setResponse_system(notification.getResponse_system());
		task.setResponse_time(notification.getResponse_time());
		task.setResponse_GUID(notification.getResponse_GUID());
		task.setResponse_object(notification.getResponse_object());
		task.setResponse_message(notification.getResponse_message());
		task.setData(notification.getData());
		task.setStatus(notification.getStatus());
		task.setCREATE_ID(notification.getCREATE_ID());
		task.setCREATE_DATE(notification.getCREATE_DATE());
		task.setUPDATE_ID(notification.getUPDATE_ID());
		task.setUPDATE_DATE(notification.getUPDATE_DATE());
		return task;
	}
}
