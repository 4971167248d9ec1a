/*
 * Deletes cached media on request, only over POST. With delete=clear the whole MediaCache is
 * emptied and a Normal broadcast labelled with all content is sent. With delete=single, every
 * WebView-type entry is dropped first. The files under the media directory that match deleteno are
 * then deleted, and the matching cache entry is removed. The Normal broadcast for that number goes
 * out only if removeMedia reports true. Any other delete value gets 400; both handled cases answer
 * 200 ok.
 */
package org.lorrenia.ws.serv.req;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.UITaskData;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.FileUtil;

import java.io.File;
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

public class HttpDelHandler implements HttpRequestHandler {

		public void handle(HttpRequest request, HttpResponse response,
				HttpContext context) throws HttpException, IOException {

			response.setHeader("Access-Control-Allow-Origin", "*");//跨域问题
			
			// The method check runs before parsing, so a non-POST request gets 403 and its body is
			// never read.
			if (!HttpPostParser.isPostMethod(request)) {
				response.setStatusCode(HttpStatus.SC_FORBIDDEN);
				return;
			}
		    HttpPostParser parser = new HttpPostParser();
		    Map<String, String> p = parser.parse(request);
		    String type = p.get("delete");
		    
		    
		    if("clear".equals(type)){
		    	//删除本地缓存的专辑
				MediaCache.getInstance().clearAll();
				MessageBroadcastReceiver.sendBroadcast(
								UITaskData.UICommands.Normal, "所有内容");	
		    }else if("single".equals(type)){
		    	String fileName = p.get("deleteno");
				// This runs on every single delete, whether or not the numbered entry exists.
				MediaCache.getInstance()
						.removeType(MediaCache.MediaType.WebView);
				//删除这个专辑在SD卡对应的文件
				deleteOld(fileName);
				
				if(MediaCache.getInstance().removeMedia(fileName)){
				MessageBroadcastReceiver.sendBroadcast(
								UITaskData.UICommands.Normal, "编号"+fileName);	
				}
		    }
		    else {
		    	response.setStatusCode(400);
				return;
		    }    
		    // Sent even when removeMedia found nothing, so ok does not confirm that an entry was
		    // removed.
		    response.setStatusCode(200);
		    response.setEntity(new StringEntity("ok", "UTF-8"));
		}
		/**
		 * Removes each file that FileUtil.getFiles returns for the media directory and this
		 * number; the result of each delete call is not checked.
		 */
		public void deleteOld(String pno){
			File[] files=FileUtil.getFiles(AppConfig.getInstance().Media_DIR,pno);
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}
