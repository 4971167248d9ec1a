/*
 * Deletes player media, and only on POST. delete=clear empties the whole MediaCache, while
 * delete=single removes the files matching deleteno from the media directory and drops that entry
 * from the cache. Success is reported both as a toast broadcast on the device and as 200 ok to the
 * caller. Other methods get 403, and unknown delete values get 400.
 */
package com.dalrafen.scrollplayer.server.response;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.TaskData.UICommands;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

public class HttpDelHandler implements HttpRequestHandler{
			
	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		response.setHeader("Access-Control-Allow-Origin", "*");		
		if (!HttpPostParser.isPostMethod(request)) {
			response.setStatusCode(403);
		}else{
			HttpPostParser parser=new HttpPostParser();
			Map<String, String> params=parser.parse(request);
			String type=params.get("delete");
			// The toast text comes from the delete_success format resource filled with a fixed
			// label.
			if ("clear".equals(type)) {
				MediaCache.getInstance().clearAll();
				MessageBroadcastReceiver.sendBroadcast(UICommands.ShowToast, 
						String.format(
							Application.getInstance().getResources().getString(R.string.delete_success), "所有内容"));
			}else if ("single".equals(type)) {
				String fileName=params.get("deleteno");			
				// WebView entries are removed from the cache before the numbered item, whether or
				// not that number exists.
				MediaCache.getInstance().removeType(MediaType.WebView);
				deleteOld(fileName);
				// The toast is sent only when removeMedia reports a removal; the response is still
				// 200 ok either way.
				if (MediaCache.getInstance().removeMedia(fileName)) {
					MessageBroadcastReceiver.sendBroadcast(UICommands.ShowToast, 
							String.format(Application.getInstance().getResources().getString(R.string.delete_success), "编号"+fileName));
					
				}				
			}else {
				response.setStatusCode(400);
				return;
			}
			response.setStatusCode(200);
			response.setEntity(new StringEntity("ok", "UTF-8"));
		}
	}
	
	/**
	 * Deletes each file that FileUtil.getFiles returns for the media directory and this number;
	 * the result of each delete is ignored.
	 */
	public void deleteOld(String pno) {
		File[] files = FileUtil.getFiles(AppConfig.getInstance().Media_DIR, pno);
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}
}
