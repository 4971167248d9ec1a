/*
 * Reports how far an upload has progressed, looking up the value stored under the request's "id"
 * parameter in Progress. HttpUpHandler's progress listener writes those values under the same id,
 * so a client polls this endpoint with the id it passed to the upload. A missing id gets status
 * 400.
 */
package com.dalrafen.scrollplayer.net.server.response;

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
import org.lorrenia.ws.serv.support.Progress;

public class HttpProgressHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
                       HttpContext context) throws HttpException, IOException {
        response.setHeader("Access-Control-Allow-Origin", "*");

        HttpPostParser parse = new HttpPostParser();
        Map<String, String> params = parse.parse(request);
        String conctol = params.get("id");
        if (conctol == null) {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
        } else {
            int progress = Progress.get(conctol);
            // The int is returned as plain decimal text, for example "42", with no other
            // formatting.
            response.setEntity(new StringEntity(progress + "", "UTF-8"));
        }
    }
}
