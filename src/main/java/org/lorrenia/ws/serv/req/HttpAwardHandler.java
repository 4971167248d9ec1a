/*
 * Turns the award parameter of an HTTP request into an Award UI broadcast. Only the values run,
 * stop and normal are accepted, and each is forwarded unchanged as the broadcast argument, with
 * the reply body ok. A missing or unknown value ends with status 400 and no body.
 */
package org.lorrenia.ws.serv.req;

import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.UITaskData;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

public class HttpAwardHandler implements HttpRequestHandler {

	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {

		// The header is set before any checks, so 400 replies carry it as well.
		response.setHeader("Access-Control-Allow-Origin", "*");//跨域问题

		HttpPostParser parser = new HttpPostParser();
		Map<String, String> p = parser.parse(request);
		String conctol = p.get("award");
		// Calling equals on the literal keeps a missing award parameter (null) from throwing; that
		// case falls through to the 400 branch.
		if ("run".equals(conctol)) {
			LogUtil.e("org.lorrenia.ws.serv.req.HttpAwardHandler == run    UICommands.Award");
			MessageBroadcastReceiver.sendBroadcast(
					UITaskData.UICommands.Award, "run");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		} else if ("stop".equals(conctol)) {
			LogUtil.e("org.lorrenia.ws.serv.req.HttpAwardHandler == stop    UICommands.Award");
			MessageBroadcastReceiver.sendBroadcast(
					UITaskData.UICommands.Award, "stop");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		}else if ("normal".equals(conctol)) {
			LogUtil.e("org.lorrenia.ws.serv.req.HttpAwardHandler == normal   UICommands.Award");
			MessageBroadcastReceiver.sendBroadcast(
					UITaskData.UICommands.Award, "normal");
			response.setEntity(new StringEntity("ok", "UTF-8"));
		}else {
			// Matching is case-sensitive, so Run or STOP also lands here.
			response.setStatusCode(400);
			return;
		}
	}

}
