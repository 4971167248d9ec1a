/*
 * Turns a remote-control request into a simulated key press on the device. The "control" parameter
 * is matched against seven fixed words, each mapped to an Android key code that is then handed to
 * TaskControl.postKeyDown. A missing parameter or an unknown word gives status 400 and posts no
 * key.
 */
package com.dalrafen.scrollplayer.net.server.response;

import android.view.KeyEvent;

import com.dalrafen.scrollplayer.task.async.TaskControl;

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

public class HttpControlHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
                       HttpContext context) throws HttpException, IOException {
        response.setHeader("Access-Control-Allow-Origin", "*");

        HttpPostParser parse = new HttpPostParser();
        Map<String, String> params = parse.parse(request);
        String conctol = params.get("control");
        if (conctol == null) {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
        } else {
            // The "ok" body is set before the word is checked, so the unknown-word branch below
            // only changes the status.
            response.setEntity(new StringEntity("ok", "UTF-8"));
            int keyCode;
            if (conctol.equals("left")) {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            } else if (conctol.equals("right")) {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            } else if (conctol.equals("up")) {
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
            } else if (conctol.equals("down")) {
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
            } else if (conctol.equals("menu")) {
                keyCode = KeyEvent.KEYCODE_MENU;
            } else if (conctol.equals("porp")) {
                keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
            } else if (conctol.equals("back")) {
                keyCode = KeyEvent.KEYCODE_BACK;
            } else {
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
                // Returns here so that keyCode, which has no value on this path, never reaches
                // postKeyDown.
                return;
            }
            // Reached only after one of the seven words matched, so exactly one key press is
            // posted per valid request.
            TaskControl.getInstance().postKeyDown(keyCode);

        }
    }
}
