/*
 * Serves one accepted HTTP connection on its own thread by passing each incoming request to the
 * shared HttpService until the server loop flag is cleared, the thread is interrupted or the peer
 * closes the connection. Protocol and I/O failures end the loop without being reported, and the
 * connection is always shut down on the way out.
 */
package com.dalrafen.scrollplayer.net.server;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

public class WorkerThread extends Thread {

    private final HttpService httpservice;
    private final HttpServerConnection conn;

    public WorkerThread(
            final HttpService httpservice,
            final HttpServerConnection conn) {
        super();
        this.httpservice = httpservice;
        this.conn = conn;
    }

    @Override
    public void run() {
        // One context is reused for every request on this connection, so state the service keeps
        // in it lasts across keep-alive requests.
        HttpContext context = new BasicHttpContext();
        try {
            // WebServerThread.isLoop is read on each pass, so clearing it stops this worker only
            // after the request in progress returns.
            while (WebServerThread.isLoop && !Thread.interrupted()
                    && this.conn.isOpen()) {
                this.httpservice.handleRequest(this.conn, context);
            }
        } catch (ConnectionClosedException ex) {
        } catch (IOException ex) {
        } catch (HttpException ex) {
        } finally {
            try {
                // Runs even when the loop ends normally, so a worker never leaves its socket open;
                // a failure during shutdown is ignored.
                this.conn.shutdown();
            } catch (IOException ignore) {
            }
        }
    }

}
