/*
 * Sends data to HTTP servers and reports the outcome. PostImg uploads raw image bytes with
 * HttpURLConnection and reports whether the server answered 200. postPair sends URL-encoded form
 * fields with the Apache HttpClient and returns the response body on 200, otherwise null.
 * PostDeviceInfo and PostFirstInfo build form fields from device objects and hand postPair to
 * ThreadUtil.executeMore, so the caller returns at once and gets no result. Failures are logged
 * through LogUtil instead of being thrown.
 */
package com.dalrafen.utils;

import com.dalrafen.Data.ALLDevice;
import com.dalrafen.Data.DeviceInfo;
import com.dalrafen.scrollplayer.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	// 图片一发送
	public static boolean PostImg(byte[] imgData, String send_url) {
		URL connectUrl;
		// Stays false unless the status is exactly 200, so any exception, including a malformed
		// URL, also gives false.
		boolean flag = false;
		HttpURLConnection connection = null;
		try {
			connectUrl = new URL(send_url);
			connection = (HttpURLConnection) connectUrl.openConnection();
			// Output must be enabled before getOutputStream is called, or that call throws.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "image/png");
			// The credential is the player id from the AppConfig singleton and a fixed word joined
			// by a colon, sent as-is after the Basic prefix.
			String temp = String.valueOf(AppConfig.getInstance().getPlayerId())
					+ ":" + "password";

			String auth = "Basic " + temp;
			connection.setRequestProperty("Authorization", auth);

			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());

			dos.write(imgData, 0, imgData.length);
			dos.flush();

			// Reading the status code completes the request; the response body is never read.
			int repsonseCode = connection.getResponseCode();
			if (200 == repsonseCode) {
				flag = true;
			}
			dos.close();
		} catch (MalformedURLException e) {
			LogUtil.e(e.toString());
		} catch (IOException e) {
			LogUtil.e(e.toString());
		} catch (Exception e) {
			LogUtil.e(e.toString());
		} finally {
			// disconnect runs on every path, and its own failures are swallowed so that flag is
			// still returned.
			try {
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
			}

		}
		return flag;
	}

	/**
	 * Returns the body only for status 200; any other status or any exception gives null, so
	 * callers must check for null.
	 */
	public String postPair(String uriAPI, List<NameValuePair> params) {
		HttpPost httpRequest = new HttpPost(uriAPI);
		// 创建HttpParams以用来设置HTTP参数（这一部分不是必需的）
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
		// 为HttpRequest配置这些参数
		httpRequest.setParams(httpParameters);
		HttpResponse response;
		HttpClient client = null;
		

		try {
			// An encoding failure here, or any later failure, goes to the catch block and ends in
			// a null result.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			client = new DefaultHttpClient();
			HttpParams client_params = client.getParams();
			// With Expect: 100-continue off, the client sends the body at once instead of waiting
			// for an interim 100 reply.
			client_params.setParameter("http.protocol.expect-continue", false);
			response = client.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				return strResult;
			}

		} catch (Exception e) {
			LogUtil.e(e.toString());

		} finally {
			if (client != null) {
				// A new client is built on each call, so shutting down its connection manager
				// frees that call's connections and nothing is shared between calls.
				client.getConnectionManager().shutdown();
			}
		}
		return null;

	}

	/**
	 * Returns immediately; the post runs on a ThreadUtil worker and its reply is only logged.
	 */
	public void PostDeviceInfo(final DeviceInfo devinfo) {
		ThreadUtil.executeMore(new Runnable() {

			@Override
			public void run() {
				Boolean success = false;
				String uriAPI = "http://a.example/manage/api/device/";
				String strResult = postPair(uriAPI, devinfo.getNameValuePair());
				// Only a reply body of exactly "1" is counted as success.
				if (strResult != null && "1".equals(strResult)) {
					success = true;
				}
				LogUtil.i("device:" + strResult);

			}
		});
	}
	/**
	 * Wraps the int in an ALLDevice and posts its fields on a worker thread; the response body is
	 * discarded.
	 */
	public void PostFirstInfo(final int d) {
		ThreadUtil.executeMore(new Runnable() {

			@Override
			public void run() {
				ALLDevice devinfo = new ALLDevice();
				devinfo.setDevice(d);
				postPair("http://a.example/manage/API/APPFrom/", devinfo.getNameValuePair());

			}
		});
	}

	

}
