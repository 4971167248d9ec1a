/*
 * Updates the scroll text held in AppConfig from request parameters, then tells the UI to redraw
 * it with a ScrollMessage broadcast. A "captionclear" value of "clear" wins over any "caption" and
 * empties the text; otherwise a present "caption" becomes the new text. Both paths answer "ok",
 * and a request with neither gets 400.
 */
package com.dalrafen.scrollplayer.net.server.response;

import com.dalrafen.scrollplayer.AppConfig;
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

/**
 * Sets or clears the scroll text.
 */
public class HttpContentHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        response.setHeader("Access-Control-Allow-Origin", "*");

        HttpPostParser parse = new HttpPostParser();
        Map<String, String> params = parse.parse(request);
        // Despite its name, this variable holds the new caption text, and clear holds the clear
        // flag.
        String captionclear = params.get("caption");
        String clear = params.get("captionclear");
        if (clear != null && clear.equals("clear")) {
            AppConfig.getInstance().setScrollText("");
            MessageBroadcastReceiver.sendBroadcast(UICommands.ScrollMessage);
            response.setEntity(new StringEntity("ok", "UTF-8"));
        } else if (captionclear != null) {
            AppConfig.getInstance().setScrollText(captionclear);
            MessageBroadcastReceiver.sendBroadcast(UICommands.ScrollMessage);
            response.setEntity(new StringEntity("ok", "UTF-8"));
        } else {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
        }

    }

}
