package com.dalrafen.scrollplayer.net.base;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HttpClient shared by all threads. Its pooled connection manager lets several requests
 * run at the same time.
 */
public class CustomHttpClient {

	/**
	 * The same 50 s that CallServer sets on each request; a request's own timeouts win.
	 */
	private static final int TIMEOUT = 50000;

	private static HttpClient customerHttpClient;

	private CustomHttpClient() {
	}

	public static synchronized HttpClient getHttpClient() {
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			DefaultHttpClient.setDefaultHttpParams(params);
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			// how long to wait for a free connection of the pool
			HttpClientParams.setConnectionManagerTimeout(params, TIMEOUT);
			PoolingClientConnectionManager conMgr = new PoolingClientConnectionManager(
					SchemeRegistryFactory.createDefault());
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}
}
