/*
 * Stand-in for the vendor's backend servers: the stats, api, merchant, web, update, apk, media,
 * TV-list and TV-guide hosts and the static map host that the app names without a port. The
 * JVM setting -Djdk.net.hosts.file=stubs/hosts points those names at 127.0.0.1,
 * where this one plain JDK server answers http on port 80 and https on port 443. The https key is
 * the one in the key store named by -Djavax.net.ssl.trustStore (keytool makes it at build time,
 * see pom.xml), so the same setting makes the JVM trust it. Each endpoint answers in the format
 * the app parses; a test may override an answer. A file under root() at a
 * request's path answers it, whatever the method, in place of the default answer; any other
 * path is served from there too (Content-Length, Range gives 206, a missing file 404). Every
 * request is recorded.
 * The JDK server answers 400 to a request line java.net.URI refuses (the static map URL of a
 * Location push carries raw '|'), so on port 80 a small socket front percent-encodes those
 * characters in the request line and pipes the connection on to the server on another local port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	/** One request as it arrived. form holds the url-encoded body fields (empty for other bodies). */
	public static class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String query;
		public final Map<String, String> form;

		Request(String method, String host, String path, String query, Map<String, String> form) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.form = form;
		}

		@Override
		public String toString() {
			return method + " " + host + path + (query != null ? "?" + query : "") + (form.isEmpty() ? "" : " " + form);
		}
	}

	/** The answers the code expects, by path, or "/API/Service?action=NAME". */
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
	static {
		DEFAULTS.put("/manage/API/APPFrom/", "ok");
		DEFAULTS.put("/manage/api/device/", "ok");
		DEFAULTS.put("/manage/api/behavior/", "ok");
		String cover = "{\"title\":\"cover-1\",\"wUrl\":\"http://media.example/cover/w.jpg\","
				+ "\"hUrl\":\"http://media.example/cover/h.jpg\",\"desc\":\"stand-in cover\"}";
		DEFAULTS.put("/LaunchImgs", cover);
		DEFAULTS.put("/LaunchImgsSimple", cover);
		DEFAULTS.put("/Print", "ok");
		DEFAULTS.put("/API/Service?action=SaveScreen", "1");
		DEFAULTS.put("/API/Service?action=SetProgress", "ok");
		DEFAULTS.put("/API/Service?action=GetWeiXinInfo", "{\"ScreenId\":\"\",\"AccountType\":1,\"AccessToken\":\"\","
				+ "\"QCodeUrl\":\"http://media.example/qr.png\",\"Code\":0,\"Description\":\"ok\"}");
		DEFAULTS.put("/webedit/Api/Chat.ashx", "ok");
		DEFAULTS.put("/webedit/api/IDelInfoBySno.ashx", "1");
		DEFAULTS.put("/webedit/weixin/outputacctoken.ashx", "standin-token");
		// the installed versionCode (AndroidManifest.xml): no newer version
		DEFAULTS.put("/WebEdit/WeiXin/update/u.txt",
				"{\"update\":{\"VersionInfo\":\"1\",\"upmsg\":\"\",\"url\":\"http://m.vendor.example/d/software/w.apk\"}}");
		// category,name,guide id,url (io.vov.zyj.api.control.ParseUtil): channels of the bundled list, so
		// a channel is found before and after the refresh; writeDefaultFiles serves the m.tvapp sources
		DEFAULTS.put("/channel.txt", "1,CCTV-1 综合,CCTV1,http://m.tvapp.example/live/cctv1.m3u8\n"
				+ "1,CCTV-1 综合,CCTV1,http://live.tvapp.example/live/cctv1hd.m3u8\n"
				+ "1,CCTV-13 新闻,CCTV13,http://m.tvapp.example/live/cctv13.m3u8\n");
		// the programme guide (TVAppConfig.programUrl + guide id): the same line for every channel
		DEFAULTS.put("/ext/q_tv.jsp", "19:00 新闻联播  19:31 天气预报  19:38 焦点访谈");
	}

	private static Backend instance;

	/** The printable ASCII characters java.net.URI takes in a request target; the front encodes the rest. */
	private static final String URI_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
			+ "-_.!~*'();/?:@&=+$,[]%#";

	private final File root;
	private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final ExecutorService threads = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "backend-standin");
			t.setDaemon(true);
			return t;
		}
	});

	private Backend(File root) {
		this.root = root;
	}

	/** Binds 127.0.0.1:80 (and :443 when a key store is set) once per JVM; returns the running one. */
	public static synchronized Backend start() {
		if (instance == null) {
			try {
				Backend backend = new Backend(Files.createTempDirectory("backend").toFile());
				backend.writeDefaultFiles();
				HttpServer http = HttpServer.create();
				bind(http, 0);
				backend.serve(http);
				backend.front(80, http.getAddress().getPort());
				String keyStore = System.getProperty("javax.net.ssl.trustStore");
				if (keyStore != null) {
					HttpsServer https = HttpsServer.create();
					https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
					bind(https, 443);
					backend.serve(https);
				}
				instance = backend;
			} catch (Exception e) {
				throw new IllegalStateException("backend stand-in: " + e, e);
			}
		}
		return instance;
	}

	/** The folder whose files any GET is served from (GET http://media.example/a/b.jpg gives root/a/b.jpg). */
	public File root() {
		return root;
	}

	/** Overrides the answer of an endpoint: key = request path, or "/API/Service?action=NAME". */
	public void answer(String key, String body) {
		answers.put(key, body);
	}

	/** Clears the overrides, the recorded requests and the files put under root(). */
	public void reset() {
		answers.clear();
		requests.clear();
		delete(root);
		root.mkdirs();
		try {
			writeDefaultFiles();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The newest request to that path, or null. */
	public Request last(String path) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).path.equals(path))
				return requests.get(i);
		}
		return null;
	}

	/** Another run on this machine may hold the port for a while: try again for up to 5 minutes. */
	private static void bind(Object server, int port) throws Exception {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
		long end = System.currentTimeMillis() + 300000;
		while (true) {
			try {
				if (server instanceof ServerSocket)
					((ServerSocket) server).bind(address, 50);
				else
					((HttpServer) server).bind(address, 50);
				return;
			} catch (BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
				System.out.println("backend stand-in: port " + port + " is in use, waiting");
				Thread.sleep(2000);
			}
		}
	}

	private static SSLContext sslContext(String keyStore) throws Exception {
		String type = System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType());
		String password = System.getProperty("javax.net.ssl.trustStorePassword", "");
		KeyStore ks = KeyStore.getInstance(type);
		InputStream in = new FileInputStream(keyStore);
		try {
			ks.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void serve(HttpServer server) {
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					handleRequest(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(threads);
		server.start();
	}

	/**
	 * Listens on port and hands each connection on to the server at target: the request line with
	 * the characters URI refuses percent-encoded, then the rest as it comes. Both heads get
	 * "Connection: close", so each connection carries one request.
	 */
	private void front(int port, final int target) throws Exception {
		final ServerSocket listener = new ServerSocket();
		listener.setReuseAddress(true);
		bind(listener, port);
		threads.execute(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket client = listener.accept();
						final Socket server = new Socket(InetAddress.getByName("127.0.0.1"), target);
						threads.execute(new Runnable() {
							@Override
							public void run() {
								pipe(client, server, true);
							}
						});
						threads.execute(new Runnable() {
							@Override
							public void run() {
								pipe(server, client, false);
							}
						});
					} catch (IOException e) {
						System.out.println("backend stand-in: " + e);
					}
				}
			}
		});
	}

	/**
	 * Copies from one socket to the other, mending the head line. The end of the request half-closes
	 * the way to the server; the end of the answer closes both.
	 */
	private static void pipe(Socket from, Socket to, boolean request) {
		try {
			InputStream in = new BufferedInputStream(from.getInputStream());
			OutputStream out = to.getOutputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) >= 0 && c != '\n')
				line.write(c);
			String head = new String(line.toByteArray(), "ISO-8859-1").trim();
			if (request && head.indexOf(' ') > 0 && head.lastIndexOf(' ') > head.indexOf(' ')) {
				int start = head.indexOf(' ') + 1;
				int end = head.lastIndexOf(' ');
				StringBuilder encoded = new StringBuilder(head.substring(0, start));
				for (int i = start; i < end; i++) {
					char ch = head.charAt(i);
					if (URI_CHARS.indexOf(ch) >= 0)
						encoded.append(ch);
					else
						encoded.append('%').append(String.format("%02X", (int) ch));
				}
				head = encoded.append(head.substring(end)).toString();
			}
			if (c >= 0) {
				out.write((head + "\r\nConnection: close\r\n").getBytes("ISO-8859-1"));
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) >= 0) {
					out.write(buffer, 0, n);
					out.flush();
				}
			}
		} catch (IOException e) {
			// the other side went away
		} finally {
			try {
				if (request) {
					to.shutdownOutput();
				} else {
					from.close();
					to.close();
				}
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private void handleRequest(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') > 0)
			host = host.substring(0, host.indexOf(':'));
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> form = new LinkedHashMap<String, String>();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(body, "UTF-8"), form);
		requests.add(new Request(method, host, path, query, Collections.unmodifiableMap(form)));

		String key = path;
		if (path.equals("/API/Service")) {
			String action = form.get("action");
			if (action == null && query != null) {
				Map<String, String> q = new HashMap<String, String>();
				parseForm(query, q);
				action = q.get("action");
			}
			key = path + "?action=" + action;
		}
		// a file put under root() for a path is served instead of that path's default answer
		File file = new File(root, URLDecoder.decode(path, "UTF-8"));
		String answer = answers.get(key);
		if (answer == null && !file.isFile())
			answer = DEFAULTS.get(key);
		if (answer != null) {
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			return;
		}
		if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		sendFile(exchange, file);
	}

	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] ends = range.substring(6).trim().split("-", -1);
			from = Long.parseLong(ends[0].trim());
			if (ends.length > 1 && ends[1].trim().length() > 0)
				to = Math.min(to, Long.parseLong(ends[1].trim()));
			if (from >= length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(file));
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = to - from + 1;
		exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			OutputStream out = exchange.getResponseBody();
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0)
					break;
				out.write(buffer, 0, n);
				count -= n;
			}
		} finally {
			in.close();
		}
	}

	/**
	 * A bare type (no parameters): the downloader takes the file extension from it. A name without
	 * one (the static map) goes by the file's first bytes.
	 */
	private static String contentType(File file) throws IOException {
		String name = file.getName();
		if (name.indexOf('.') < 0) {
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				String type = URLConnection.guessContentTypeFromStream(in);
				if (type != null)
					return type;
			} finally {
				in.close();
			}
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("jpg") || ext.equals("jpeg"))
			return "image/jpeg";
		if (ext.equals("png") || ext.equals("gif"))
			return "image/" + ext;
		if (ext.equals("mp4"))
			return "video/mp4";
		if (ext.equals("mp3"))
			return "audio/mpeg";
		if (ext.equals("wav"))
			return "audio/x-wav";
		if (ext.equals("apk"))
			return "application/vnd.android.package-archive";
		if (ext.equals("txt"))
			return "text/plain";
		return "application/octet-stream";
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		for (String pair : text.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/**
	 * The files the default answers and the code's fixed URLs point at: the two covers, the screen
	 * QR image, the static map of a Location push (util/ParseDataUtil), the product intro video (20 s),
	 * the live streams of the channel list and the APKs.
	 */
	private void writeDefaultFiles() throws IOException {
		new File(root, "file").mkdirs();
		Files.write(new File(root, "file/wpm.flv").toPath(), flv(20, 1280, 720));
		new File(root, "live").mkdirs();
		for (String name : new String[] { "cctv1", "cctv13" }) {
			Files.write(new File(root, "live/" + name + ".m3u8").toPath(), ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
					+ "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n" + name + "-0.ts\n").getBytes("UTF-8"));
		}
		new File(root, "cover").mkdirs();
		ImageIO.write(picture(540, 960, new Color(0x1565C0)), "jpg", new File(root, "cover/h.jpg"));
		ImageIO.write(picture(960, 540, new Color(0x2E7D32)), "jpg", new File(root, "cover/w.jpg"));
		BufferedImage qr = new BufferedImage(210, 210, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 210; y++) {
			for (int x = 0; x < 210; x++) {
				int cx = x / 10, cy = y / 10;
				boolean finder = (cx < 7 && cy < 7) || (cx > 13 && cy < 7) || (cx < 7 && cy > 13);
				boolean dark = finder ? (Math.max(Math.abs(cx % 14 - 3), Math.abs(cy % 14 - 3)) != 2)
						: ((cx * 7 + cy * 13) % 5 < 2);
				qr.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
			}
		}
		ImageIO.write(qr, "png", new File(root, "qr.png"));
		new File(root, "ws/staticmap").mkdirs();
		ImageIO.write(picture(960, 540, new Color(0xF9A825)), "jpg", new File(root, "ws/staticmap/v2"));
		// the APKs the build makes (pom.xml, -Dstandin.apks): the app's next version at the update's
		// default URL, and a third-party app for APK pushes
		String apks = System.getProperty("standin.apks");
		if (apks != null) {
			new File(root, "d/software").mkdirs();
			for (String name : new String[] { "w.apk", "other.apk" }) {
				if (new File(apks, name).isFile())
					Files.copy(new File(apks, name).toPath(), new File(root, "d/software/" + name).toPath());
			}
		}
	}

	private static BufferedImage picture(int w, int h, Color color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		// a white band (no text: a build machine may have no fonts)
		g.setColor(Color.WHITE);
		g.fillRect(0, h / 2 - 20, w, 40);
		g.dispose();
		return image;
	}

	/** A video as far as a player's header read goes: the FLV header and its onMetaData tag. */
	private static byte[] flv(double seconds, int width, int height) throws IOException {
		ByteArrayOutputStream meta = new ByteArrayOutputStream();
		DataOutputStream m = new DataOutputStream(meta);
		m.writeByte(2); // AMF0 string
		m.writeUTF("onMetaData");
		m.writeByte(8); // ECMA array
		m.writeInt(3);
		String[] names = { "duration", "width", "height" };
		double[] values = { seconds, width, height };
		for (int i = 0; i < names.length; i++) {
			m.writeUTF(names[i]);
			m.writeByte(0); // AMF0 number
			m.writeDouble(values[i]);
		}
		m.writeShort(0);
		m.writeByte(9); // object end
		int size = meta.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.writeBytes("FLV");
		o.writeByte(1);
		o.writeByte(5); // audio and video
		o.writeInt(9);
		o.writeInt(0);
		o.writeByte(18); // script data tag
		o.writeByte(size >> 16);
		o.writeShort(size);
		o.writeInt(0); // timestamp
		o.writeByte(0); // stream id
		o.writeShort(0);
		meta.writeTo(o);
		o.writeInt(11 + size);
		return out.toByteArray();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}
}
