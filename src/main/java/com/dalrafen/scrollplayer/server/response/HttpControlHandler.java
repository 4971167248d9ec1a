/*
 * Turns a remote-control word into an Android key code and posts it as a key-down through the
 * TaskControl singleton, so a web page can drive on-screen navigation like a remote. The control
 * parameter is read with HttpPostParser, and a missing one gives 400.
 */
package com.dalrafen.scrollplayer.server.response;

import android.view.KeyEvent;

import com.dalrafen.scrollplayer.task.async.TaskControl;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

public class HttpControlHandler implements HttpRequestHandler {

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		// Get controlState
		response.setHeader("Access-Control-Allow-Origin", "*");
		HttpPostParser parser = new HttpPostParser();
		String conctol = parser.parse(request).get("control");
		if (conctol == null) {
			response.setStatusCode(400);
		}else{		
			response.setEntity(new StringEntity("ok", "UTF-8"));
			// Seven words map to keys: left, right, up, down, menu and back, plus porp, which maps
			// to the D-pad centre key.
			int keyEvent;
			if (conctol.equals("left")) {
				keyEvent=KeyEvent.KEYCODE_DPAD_LEFT;
			}else if (conctol.equals("right")) {
				keyEvent=KeyEvent.KEYCODE_DPAD_RIGHT; 
			}else if (conctol.equals("up")) {
				keyEvent=KeyEvent.KEYCODE_DPAD_UP;
			}else if (conctol.equals("down")) {
				keyEvent=KeyEvent.KEYCODE_DPAD_DOWN; 
			}else if (conctol.equals("menu")) {
				keyEvent=KeyEvent.KEYCODE_MENU;
			}else if (conctol.equals("porp")) {
				keyEvent=KeyEvent.KEYCODE_DPAD_CENTER;
			}
			else if (conctol.equals("back")) {
				keyEvent=KeyEvent.KEYCODE_BACK;
			}else {
				response.setStatusCode(400);
				return;
			}
			TaskControl.getInstance().postKeyDown(keyEvent);
		}
	}

}
