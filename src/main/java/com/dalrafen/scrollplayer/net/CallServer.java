/*
 * Lazily created singleton for blocking HTTP calls through Apache HttpClient: a POST returning the
 * body text, a GET decoding an image into a Bitmap, and a GET reading a text file line by line.
 * Each request method catches its own exceptions and returns null instead of throwing, so callers
 * must check the result. postHttp and getReadTxtFile build a fresh DefaultHttpClient per call and
 * shut its connection manager down in finally. getBitmap instead uses the client from
 * CustomHttpClient and does not shut it down.
 */
package com.dalrafen.scrollplayer.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.net.base.CustomHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 描述：网络请求
 */
public class CallServer {

	private static CallServer callServer;

	private CallServer() {
	}

	/**
	 * synchronized keeps two threads from each creating an instance on first use.
	 */
	public static synchronized CallServer getInstance() {
		if (callServer == null) {
			callServer = new CallServer();
		}
		return callServer;
	}

	/**
	 * post 请求
	 * @param uriAPI 地址
	 * @param param 参数集合
	 * @param json json 参数
	 * @return 响应内容，失败时为 null
	 */
	public String postHttp(String uriAPI, List<NameValuePair> param, String json) {

		HttpPost httpRequest = new HttpPost(uriAPI);

		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are both 50000 ms (50 s), set on the request's own params
		// rather than the client's.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 50000);
		HttpConnectionParams.setSoTimeout(httpParameters, 50000);

		httpRequest.setParams(httpParameters);
		String strResult = null;
		HttpClient httpClient = null;

		try {
			if (param != null) {
				HttpEntity httpentity = new UrlEncodedFormEntity(param,
						HTTP.UTF_8);
				httpRequest.setEntity(httpentity);
			}

			// When both param and json are given, the JSON body replaces the form body, because
			// setEntity keeps only the last entity.
			if (json != null) {// JSON格式参数
				StringEntity entity = new StringEntity(json, HTTP.UTF_8);
				httpRequest.setEntity(entity);
			}

			httpClient = new DefaultHttpClient();
			HttpParams phttp = httpClient.getParams();
			// 关闭 Expect: 100-continue 握手
			phttp.setParameter("http.protocol.expect-continue", false);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200, including other 2xx codes, leaves strResult null, the
			// same result as a failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Log.e("CallServer postHttp:" + e.getMessage());
		} finally {
			if (httpClient != null) {
				// The client is built per call, so its connection manager is shut down here
				// whether or not the request succeeded.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return strResult;
	}

	/**
	 * get 请求
	 * @param uriAPI 地址
	 * @return 图片，失败时为 null
	 */
	public Bitmap getBitmap(String uriAPI) {
		Bitmap bitmap = null;
		HttpGet httpRequest = new HttpGet(uriAPI);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 50000);
		HttpConnectionParams.setSoTimeout(httpParameters, 50000);
		httpRequest.setParams(httpParameters);
		try {
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// A status other than 200 returns null, and decodeByteArray returns null when the
			// bytes are not a decodable image.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				byte[] bitmapArray = EntityUtils.toByteArray(entity);
				bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
						bitmapArray.length);
			}
		} catch (Exception e) {
			// An OutOfMemoryError while buffering or decoding a large image is caught below and
			// also yields null.
			Log.e("CallServer getBitmap:" + e.getMessage());
		} catch (OutOfMemoryError e) {

		}
		return bitmap;
	}

	/**
	 * 读取URL下面的txt文件中的内容
	 * @param url 请求地址
	 * @return  文本内容 
	 */
	public String getReadTxtFile(String url) {
		String data = null;
		HttpClient client = null;
		HttpGet request = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "android"); // 设置客户端模式
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
			HttpConnectionParams.setSoTimeout(httpParams, 50000);
			request = new HttpGet(url);
			request.setHeader("Content-Type", "text/plain; charset=utf-8");
			// The body is read whatever the status code, so an error reply's text is returned as
			// well.
			HttpResponse response = client.execute(request);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators and lines are appended with no separator, so a
				// body of "a\nb" becomes "ab".
				sb.append(line);
			}
			data = sb.toString();
			reader.close();
		} catch (Exception e) {
		
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return data;
	}
}
