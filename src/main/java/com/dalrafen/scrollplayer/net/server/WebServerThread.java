/*
 * Runs a blocking HTTP server on one port with Apache HttpCore. The constructor builds a single
 * HttpService that holds the response interceptors and a URI mapper with eight handlers. run()
 * binds a ServerSocket and accepts clients in a loop, and each connection goes to its own daemon
 * WorkerThread that shares that HttpService. The static isLoop flag is shared by every instance:
 * the constructor sets it true and close() sets it false. close() may be called from another
 * thread, and it wakes a blocked accept() by closing the socket.
 */
package com.dalrafen.scrollplayer.net.server;

import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.net.server.response.HttpAwardHandler;
import com.dalrafen.scrollplayer.net.server.response.HttpContentHandler;
import com.dalrafen.scrollplayer.net.server.response.HttpControlHandler;
import com.dalrafen.scrollplayer.net.server.response.HttpDelHandler;
import com.dalrafen.scrollplayer.net.server.response.HttpPingHandler;
import com.dalrafen.scrollplayer.net.server.response.HttpProgressHandler;
import com.dalrafen.scrollplayer.net.server.response.HttpSControlHandler;
import com.dalrafen.scrollplayer.net.server.response.HttpUpHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The LAN web server: accepts connections on the port and serves each one on its own
 * WorkerThread with the handlers of the UrlPattern paths.
 */
public class WebServerThread extends Thread {

    /**
     * True from the making of a server until its close(); the WorkerThreads stop when it turns
     * false.
     */
    public static volatile boolean isLoop = false;

    private final int port;
    /**
     * Built once in the constructor and shared by every WorkerThread, so the handlers registered
     * below serve all connections at once.
     */
    private final HttpService httpService;
    /**
     * Volatile because close() reads and clears it from another thread. It is null before run()
     * binds and after closeSocket().
     */
    private volatile ServerSocket serverSocket;

    public WebServerThread(int port) {
        super("WebServerThread");
        this.port = port;
        // Set here, not in run(), so a close() called between construction and start() is not
        // undone when the thread starts.
        isLoop = true;

        // These interceptors add the Date, Server, Content-Length or Transfer-Encoding, and
        // Connection headers to each response.
        HttpProcessor httpproc = HttpProcessorBuilder.create()
                .add(new ResponseDate())
                .add(new ResponseServer("ScrollPlayer/1.1"))
                .add(new ResponseContent())
                .add(new ResponseConnControl())
                .build();

        // The mapper matches each request URI against these patterns, so the UrlPattern values
        // alone decide which handler answers a path.
        UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
        mapper.register(UrlPattern.TEST, new HttpPingHandler());
        mapper.register(UrlPattern.CONTENT, new HttpContentHandler());
        mapper.register(UrlPattern.CONTROL, new HttpControlHandler());
        mapper.register(UrlPattern.SCONTROL, new HttpSControlHandler());
        mapper.register(UrlPattern.UPLOAD, new HttpUpHandler());
        mapper.register(UrlPattern.PROGRESS, new HttpProgressHandler());
        mapper.register(UrlPattern.DELETE, new HttpDelHandler());
        mapper.register(UrlPattern.AWARD, new HttpAwardHandler());

        this.httpService = new HttpService(httpproc,
                DefaultConnectionReuseStrategy.INSTANCE,
                DefaultHttpResponseFactory.INSTANCE, mapper);
    }

    @Override
    public void run() {
        try {
            ServerSocket socket = new ServerSocket();
            // Must come before bind() to take effect. It lets a restarted server bind the port
            // again while old connections linger.
            socket.setReuseAddress(true);
            // A port-only address binds all local interfaces.
            socket.bind(new InetSocketAddress(this.port));
            this.serverSocket = socket;
            // a close() that came before the socket was set is seen here by isLoop
            Log.i("WebServer listening on port " + this.port);
            // accept() blocks, so both checks run only between clients. Thread.interrupted() also
            // clears the interrupt status.
            while (isLoop && !Thread.interrupted()) {
                Socket client = socket.accept();
                // Each connection gets an 8 * 1024 = 8192-byte buffer.
                DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
                conn.bind(client);
                WorkerThread worker = new WorkerThread(this.httpService, conn);
                // Daemon workers do not keep the process alive once the other threads end.
                worker.setDaemon(true);
                worker.start();
            }
        } catch (IOException e) {
            // close() ends accept() with a SocketException
            Log.e("WebServer stopped: " + e.getMessage());
        } finally {
            // Frees the port on every exit path, including a runtime exception thrown inside the
            // loop.
            closeSocket();
        }
    }

    /**
     * Stops the accept loop and the WorkerThreads and frees the port.
     */
    public void close() {
        // The flag is cleared first so the loop condition fails, and then the socket is closed so
        // a pending accept() throws.
        isLoop = false;
        closeSocket();
        interrupt();
    }

    private void closeSocket() {
        // Reading and nulling the field means a later call, such as the finally in run() after
        // close(), finds null and does nothing.
        ServerSocket socket = this.serverSocket;
        this.serverSocket = null;
        if (socket != null) {
            try {
                // Close failures are ignored because the socket is being dropped anyway.
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }
}
