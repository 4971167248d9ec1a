/*
 * Sets or clears the scrolling caption. The new text is stored in the AppConfig singleton first,
 * and then a ScrollMessage broadcast goes out with no payload, so whatever receives it must read
 * the text back from AppConfig. A clear request wins over a caption when both are sent.
 */
package com.dalrafen.scrollplayer.server.response;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.TaskData.UICommands;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;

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

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		response.setHeader("Access-Control-Allow-Origin", "*");
		
		HttpPostParser parser=new HttpPostParser();
		Map<String, String> params = parser.parse(request);		
		String content = params.get("caption");		
		String captionclear = params.get("captionclear");
		// captionclear=clear stores an empty string, not null, and storing happens before the
		// broadcast because the broadcast carries no text.
		if(captionclear != null && captionclear.equals("clear")){
			AppConfig.getInstance().setScrollText("");
			MessageBroadcastReceiver.sendBroadcast(UICommands.ScrollMessage);
			response.setEntity(new StringEntity("ok", "UTF-8"));
		}else if (content != null) {
			AppConfig.getInstance().setScrollText(content);
			MessageBroadcastReceiver.sendBroadcast(UICommands.ScrollMessage);
			response.setEntity(new StringEntity("ok", "UTF-8"));
		} else {
			// Reached when neither parameter is usable, e.g. captionclear=other with no caption
			// gives 400.
			response.setStatusCode(400);
		}
	}

}
