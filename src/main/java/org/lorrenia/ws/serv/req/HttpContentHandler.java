/*
 * Sets or clears the scrolling caption from the caption and captionclear request parameters, then
 * sends a ScrollMessage broadcast. The text itself is stored only in AppConfig; the broadcast
 * carries no argument.
 */
package org.lorrenia.ws.serv.req;

import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.UITaskData;
import com.dalrafen.utils.AppConfig;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

public class HttpContentHandler implements HttpRequestHandler {

		public void handle(HttpRequest request, HttpResponse response,
				HttpContext context) throws HttpException, IOException {
			
			response.setHeader("Access-Control-Allow-Origin", "*");//跨域问题
			
		    HttpPostParser parser = new HttpPostParser();
		    Map<String, String> p = parser.parse(request);
		    String content = p.get("caption");
		    String captionclear = p.get("captionclear");
		    // captionclear=clear wins even when a caption is also sent, so that request clears the
		    // text.
		    if(captionclear != null && captionclear.equals("clear"))
		    {
		    	 AppConfig.getInstance().setScrollText("");
			     MessageBroadcastReceiver.sendBroadcast(UITaskData.UICommands.ScrollMessage);
			     response.setEntity(new StringEntity("ok", "UTF-8"));
		    }
		    else if(content != null){

		    	AppConfig.getInstance().setScrollText(content);
		        MessageBroadcastReceiver.sendBroadcast(UITaskData.UICommands.ScrollMessage);
			    response.setEntity(new StringEntity("ok", "UTF-8"));
		    }else {
				response.setStatusCode(400);
				return;
			}
		}

	}
