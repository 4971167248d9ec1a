/*
 * Serves one HTTP connection on its own thread, handling requests one after another with a single
 * BasicHttpContext. It stops when the static WebServerThread.isLoop flag is false, when the thread
 * is interrupted or when the connection closes, and it then shuts the connection down.
 */
package com.dalrafen.scrollplayer.server;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * 请求工作线程类
 * 
 *
 */
public class WorkerThread extends Thread {

	private final HttpService httpservice;
	private final HttpServerConnection conn;

	public WorkerThread(final HttpService httpservice,
			final HttpServerConnection conn) {
		super();
		this.httpservice = httpservice;
		this.conn = conn;
	}

	@Override
	public void run() {
		HttpContext context = new BasicHttpContext();
		try {
			// 连接打开期间循环处理请求
			while (WebServerThread.isLoop && !Thread.interrupted() && this.conn.isOpen()) {
				this.httpservice.handleRequest(this.conn, context);
			}
		} catch (ConnectionClosedException ex) {
			
		} catch (IOException ex) {
			
		} catch (HttpException ex) {
			
		} finally {
			// 服务关闭 释放所有资源
			try {
				this.conn.shutdown();
			} catch (IOException ignore) {
			}
		}
	}

}
