/*
 * Parses the notification body of an incoming IQ into a TaskIQ by stepping through pull-parser
 * events until the closing notification tag. Each child element's text goes to the TaskIQ setter
 * whose name matches the element. Elements with any other name are read and dropped. Fields the
 * XML does not set keep the defaults of TaskIQ's no-argument constructor.
 */
package com.dalrafen.scrollplayer.task;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TaskIQProvider implements IQProvider {  
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception
    {  
        //收到的xml包样式即TaskIQ.getChildElementXML()方法生成的样式  
        parser.getText();
        
        // Starting from that constructor means Type is response and Status is undo unless the XML
        // supplies them.
        TaskIQ notification = new TaskIQ();  
        boolean done = false;  
        while (!done) {  
            // Smack hands the provider a parser positioned on the notification start tag, so the
            // first next() moves to its first child.
            int eventType = parser.next(); 
            parser.getText();
            if (eventType == XmlPullParser.START_TAG) 
            {
                // nextText returns the element's text and leaves the parser on that element's
                // END_TAG. The getName() checks below therefore read the end tag's name, which
                // equals the start tag's. A child element that itself contains elements makes
                // nextText throw.
                String text = parser.nextText();
                if ("ID".equals(parser.getName())) {  
                    notification.setId(text);
                }
                if ("ApiKey".equals(parser.getName())) {  
                    notification.setApiKey(text);
                } 
                if ("Type".equals(parser.getName())) {  
                    notification.setTaskType(text);
                } 
                if ("Request_system".equals(parser.getName())) {  
                    notification.setRequest_system(text);
                } 
                if ("Request_time".equals(parser.getName())) {  
                    notification.setRequest_time(text);
                } 
                if ("Request_GUID".equals(parser.getName())) {  
                    notification.setRequest_GUID(text);
                } 
                if ("Request_object".equals(parser.getName())) {  
                    notification.setRequest_object(text);
                } 

                if ("Response_system".equals(parser.getName())) {  
                    notification.setResponse_system(text);
                } 
                
                if ("Response_time".equals(parser.getName())) {  
                    notification.setResponse_time(text);
                } 
                if ("Response_GUID".equals(parser.getName())) {  
                    notification.setResponse_GUID(text);
                } 
                if ("Response_object".equals(parser.getName())) {  
                    notification.setResponse_object(text);
                } 
                if ("Response_message".equals(parser.getName())) {  
                    notification.setResponse_message(text);
                } 
                
                if ("Data".equals(parser.getName())) {  
                    notification.setData(text);
                } 
                if ("Status".equals(parser.getName())) {  
                    notification.setStatus(text);
                } 
                if ("CREATE_ID".equals(parser.getName())) {  
                    notification.setCREATE_ID(text);
                } 
                if ("CREATE_DATE".equals(parser.getName())) {  
                    notification.setCREATE_DATE(text);
                } 
                if ("UPDATE_ID".equals(parser.getName())) {  
                    notification.setUPDATE_ID(text);
                } 
                if ("UPDATE_DATE".equals(parser.getName())) {  
                    notification.setUPDATE_DATE(text);
                } 
            } 
            else if (eventType == XmlPullParser.END_TAG) {  
                // Only the closing notification tag ends the loop. Each child's end tag was
                // already reached by nextText and is stepped past by the next next(), so it never
                // lands in this branch.
                if ("notification".equals(parser.getName())) {  
                  done = true;  
                }  
            }  
        }  
        return notification;
    }  
}
