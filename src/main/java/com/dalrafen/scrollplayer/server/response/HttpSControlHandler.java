/*
 * Adjusts playback volume from the web: control=volup or voldown becomes a VideoControl broadcast
 * carrying up or down and is answered with ok. Anything else, including no parameter, gets 400.
 */
package com.dalrafen.scrollplayer.server.response;

import com.dalrafen.scrollplayer.TaskData.UICommands;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

public class HttpSControlHandler implements HttpRequestHandler {

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		response.setHeader("Access-Control-Allow-Origin", "*");
		HttpPostParser parser = new HttpPostParser();
		String scontrol = parser.parse(request).get("control");
		// The literal-first equals keeps a missing parameter on the 400 branch instead of
		// throwing.
		if ("volup".equals(scontrol)) {
			MessageBroadcastReceiver.sendBroadcast(UICommands.VideoControl,
					"up");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		} else if ("voldown".equals(scontrol)) {
			MessageBroadcastReceiver.sendBroadcast(UICommands.VideoControl,
					"down");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		} else {
			response.setStatusCode(400);
		}
	}

}
