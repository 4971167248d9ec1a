/*
 * Handles an award command from the web: the award parameter is read with HttpPostParser and, when
 * it is run, stop or normal, that same word is broadcast under UICommands.Award and the reply is
 * ok. Any other value, including a missing one, gets 400 with no body.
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

public class HttpAwardHandler implements HttpRequestHandler {

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		// As in the other handlers here, lets browser pages on any origin read the reply.
		response.setHeader("Access-Control-Allow-Origin", "*");
		HttpPostParser parser=new HttpPostParser();
		String conctol=parser.parse(request).get("award");
		// Comparing from the literal side means a missing parameter (null) falls through to 400
		// without throwing.
		if ("run".equals(conctol)) {
			MessageBroadcastReceiver.sendBroadcast(UICommands.Award, "run");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		}
		else if ("stop".equals(conctol)) {
			MessageBroadcastReceiver.sendBroadcast(UICommands.Award, "stop");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		}else if ("normal".equals(conctol)) {
			MessageBroadcastReceiver.sendBroadcast(UICommands.Award, "normal");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		}
		else {
			response.setStatusCode(400);
		}
	}

}
