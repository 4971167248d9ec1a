/*
 * Receives TaskIQ packets from the XMPP connection and copies each one into a TaskField. That
 * TaskField goes to every ITaskAnalysis held by the shared XmppManager, together with the
 * manager's DoTaskListener. Packets of any other class are ignored.
 */
package com.dalrafen.scrollplayer.task;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class TaskPacketListener implements PacketListener 
{
	private final XmppManager xmppManager;
	
	public TaskPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}
	
	@Override
	public void processPacket(Packet packet) {
		if(packet instanceof TaskIQ)
		{
			TaskIQ iqPacket = (TaskIQ) packet;
			String xmlString = iqPacket.getChildElementXML();
			
			// getChildElementXML always opens with this namespace, so every TaskIQ reaching here
			// passes the check.
			if(xmlString.contains("dalrafen:iq:notification"))
			{
				TaskField taskField = GetTaskField(iqPacket);
	            
				bindListener(taskField);
			}
		}
	}
	
	protected void bindListener(TaskField packet)
	{
		// Analyzers run in the collection's iteration order and all receive the same TaskField
		// object, so a change one of them makes is visible to those after it.
		Collection<ITaskAnalysis> collection = xmppManager.getITaskAnalysis();        
        Iterator<ITaskAnalysis> iterator = collection.iterator();
        while (iterator.hasNext()) 
        {
        	final ITaskAnalysis listener = iterator.next();
        	listener.AnalysisData(packet,xmppManager.getDoTaskListener());
        }
	}
	
	
    protected TaskField GetTaskField(TaskIQ iqPacket)
    {
    	// Copies every value back through TaskIQ's getters, so status arrives as the enum from
    	// getStatus rather than the stored string.
    	TaskField taskField = new TaskField();
    	taskField.setID(iqPacket.getId());
    	taskField.setApiKey(iqPacket.getApiKey());
    	taskField.setType(iqPacket.getTaskType());
    	taskField.setRequest_system(iqPacket.getRequest_system());
    	taskField.setRequest_time(iqPacket.getRequest_time());
    	taskField.setRequest_GUID(iqPacket.getRequest_GUID());
    	taskField.setRequest_object(iqPacket.getRequest_object());
    	taskField.setResponse_system(iqPacket.getResponse_system());
    	taskField.setResponse_time(iqPacket.getResponse_time());
    	taskField.setResponse_GUID(iqPacket.getResponse_GUID());
    	taskField.setResponse_object(iqPacket.getResponse_object());
    	taskField.setResponse_message(iqPacket.getResponse_message());
    	taskField.setData(iqPacket.getData());
    	taskField.setStatus(iqPacket.getStatus());
    	taskField.setCREATE_ID(iqPacket.getCREATE_ID());
    	taskField.setCREATE_DATE(iqPacket.getCREATE_DATE());
    	taskField.setUPDATE_ID(iqPacket.getUPDATE_ID());
    	taskField.setUPDATE_DATE(iqPacket.getUPDATE_DATE());
    	return taskField;
	}
    
}
