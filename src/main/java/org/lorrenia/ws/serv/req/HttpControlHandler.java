/*
 * Turns the control parameter of an HTTP request into a simulated key press on the application
 * context. The values left, right, up and down map to the matching D-pad keys. menu maps to MENU,
 * porp to DPAD_CENTER and back to BACK. A missing parameter or any other value gets status 400 and
 * no body; a recognised value gets the body ok.
 */
package org.lorrenia.ws.serv.req;

import android.view.KeyEvent;

import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.utils.KeyDownUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

public class HttpControlHandler implements HttpRequestHandler {

		public void handle(HttpRequest request, HttpResponse response,
				HttpContext context) throws HttpException, IOException {
			
			response.setHeader("Access-Control-Allow-Origin", "*");//跨域问题
		    HttpPostParser parser = new HttpPostParser();
		    Map<String, String> p = parser.parse(request);
		    String conctol = p.get("control");
		    // The null check here is what lets the chain below call equals directly on conctol.
		    if(conctol == null){
				response.setStatusCode(400);
				return;
		    }else{
			    // Comparison is case-sensitive, so Left is rejected with 400.
			    if(conctol.equals("left")){
			    	KeyDownUtil.setKeyDown(NapaApp.getInstance(), KeyEvent.KEYCODE_DPAD_LEFT);
			    }else if(conctol.equals("right")){
			    	KeyDownUtil.setKeyDown(NapaApp.getInstance(), KeyEvent.KEYCODE_DPAD_RIGHT);
			    }else if(conctol.equals("up")){
			    	KeyDownUtil.setKeyDown(NapaApp.getInstance(), KeyEvent.KEYCODE_DPAD_UP);
			    }else if(conctol.equals("down")){
			    	KeyDownUtil.setKeyDown(NapaApp.getInstance(), KeyEvent.KEYCODE_DPAD_DOWN);
			    }else if(conctol.equals("menu")){
			    	KeyDownUtil.setKeyDown(NapaApp.getInstance(), KeyEvent.KEYCODE_MENU);
			    }else if(conctol.equals("porp")){
			    	KeyDownUtil.setKeyDown(NapaApp.getInstance(), KeyEvent.KEYCODE_DPAD_CENTER);
			    }else if(conctol.equals("back")){
			    	KeyDownUtil.setKeyDown(NapaApp.getInstance(), KeyEvent.KEYCODE_BACK);
			    }else{
			    	 response.setStatusCode(400);
					 return ;
			    }
				// Only reached after one of the seven recognised keys has been dispatched.
				response.setEntity(new StringEntity("ok", "UTF-8"));
		    }
			
		}

	}
