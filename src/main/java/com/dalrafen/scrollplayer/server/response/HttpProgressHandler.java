/*
 * Reports how far an upload has got. The id parameter keys into Progress, which the upload
 * handler's listener fills with a percentage, and that number is returned as plain text.
 */
package com.dalrafen.scrollplayer.server.response;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;
import org.lorrenia.ws.serv.support.Progress;

public class HttpProgressHandler implements HttpRequestHandler {

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {		
		
		response.setHeader("Access-Control-Allow-Origin", "*");
		HttpPostParser parser=new HttpPostParser();
		String id = parser.parse(request).get("id");
		// A missing id gets 400 before Progress is queried.
		if (id==null) {
			response.setStatusCode(400);
		}else{
			int progress=Progress.get(id);
			response.setEntity(new StringEntity(progress+"", "UTF-8"));			
		}

	}

}
