/*
 * Reports the stored progress for the id request parameter as a plain-text integer. A missing id
 * is answered with 400 and no body.
 */
package org.lorrenia.ws.serv.req;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;
import org.lorrenia.ws.serv.support.Progress;

public class HttpProgressHandler implements HttpRequestHandler {
		public void handle(HttpRequest request, HttpResponse response,
				HttpContext context) throws HttpException, IOException {

			response.setHeader("Access-Control-Allow-Origin", "*");//跨域问题
			
		    HttpPostParser parser = new HttpPostParser();
		    Map<String, String> p = parser.parse(request);
		    String id = p.get("id");
		    if(id == null) {
		    	 response.setStatusCode(400);
				 return ;
		    }
		    // The lookup goes through Progress's static get, so any handler that writes under the
		    // same id is what this endpoint reports.
		    int progress = Progress.get(id);
		    // Concatenating with an empty string turns the int into its decimal text, for example
		    // 42 becomes 42.
		    response.setEntity(new StringEntity(progress + "", "UTF-8"));
		}

	}
