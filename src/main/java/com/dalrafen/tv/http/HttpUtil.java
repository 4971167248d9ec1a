package com.dalrafen.tv.http;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络辅助类，请在子线程使用
 */
public class HttpUtil {

	/**
	 * Blocking GET. Returns the body as text (the charset the server names, else UTF-8), or null
	 * on a status other than 200 or any failure. Connect and read time out after 30 s.
	 */
	public static String GetHttpString(String uriAPI) {
		String result = null;
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse httpResponse = httpClient.execute(new HttpGet(uriAPI));
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e("HttpUtil", uriAPI + ": " + e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
