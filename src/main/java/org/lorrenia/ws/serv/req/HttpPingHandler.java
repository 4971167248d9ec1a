/*
 * Health check that answers every request with ok, two spaces and the available size from
 * FileUtil, and logs each call.
 */
package org.lorrenia.ws.serv.req;

import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.utils.FileUtil;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpPingHandler implements HttpRequestHandler {

	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {

		response.setHeader("Access-Control-Allow-Origin", "*");// 跨域问题

		// Long integer division by 1024 twice truncates, so 5,000,000 becomes 4M.
		String size = FileUtil.getAvailaleSize() / 1024L / 1024L + "M";
		response.setEntity(new StringEntity("ok  " + size, "UTF-8"));
		LogUtil.i("============ping WebService success============");
	}

}
