/*
 * Maps volume requests to VideoControl UI commands: "volup" is sent as "up" and "voldown" as
 * "down", and each is answered with "ok". Any other "control" value, or none at all, gets status
 * 400 and sends nothing.
 */
package com.dalrafen.scrollplayer.net.server.response;

import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

public class HttpSControlHandler implements HttpRequestHandler {

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		response.setHeader("Access-Control-Allow-Origin", "*");
		HttpPostParser parse=new HttpPostParser();
		Map<String, String> params = parse.parse(request);
		String scontrol=params.get("control");
		// Comparing from the literal side keeps a missing "control" value from throwing; it falls
		// through to 400.
		if("volup".equals(scontrol)){
			MessageBroadcastReceiver.sendBroadcast(UICommands.VideoControl, "up");
			response.setEntity(new StringEntity("ok", "UTF-8"));;
		}else if("voldown".equals(scontrol)){
			MessageBroadcastReceiver.sendBroadcast(UICommands.VideoControl, "down");
			response.setEntity(new StringEntity("ok", "UTF-8"));;
		}else{
			response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
		}

	}

}
