/*
 * Stand-in for the player server's XMPP service (m.player-server.example:5222, the pref XMPP_PORT
 * default): the server that registers players, logs them in and pushes tasks to them. It speaks
 * the part of plain XMPP that Smack 3.2.1 uses as the app configures it (no TLS, no SASL):
 * stream header and empty features, jabber:iq:register answered with a fresh serialid and
 * password, non-SASL jabber:iq:auth checked against the accounts it registered (anything else is
 * refused with 401), an empty roster, urn:xmpp:ping answers, and the dalrafen:iq:notification
 * task push; it records the logins and the task acknowledgements (Status done) it gets.
 *
 * A person drives it through a small HTTP control port on 127.0.0.1:5290:
 *   POST /push  body = the task JSON array   pushes it to every logged-in player
 *   GET  /acks                               the acknowledged TK_IDs, one a line
 *   POST /drop                               closes every player connection
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmppServer {
    public static final int PORT = 5222;
    public static final int CONTROL_PORT = 5290;

    /** One login attempt: the credentials the player sent and whether they were taken. */
    public static final class Login {
        public final String username;
        public final String password;
        public final boolean accepted;

        Login(String username, String password, boolean accepted) {
            this.username = username;
            this.password = password;
            this.accepted = accepted;
        }

        @Override
        public String toString() {
            return username + "/" + password + (accepted ? " accepted" : " refused");
        }
    }

    private static XmppServer instance;

    private final ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final List<String> acks = new CopyOnWriteArrayList<String>();
    private final List<Login> logins = new CopyOnWriteArrayList<Login>();
    private final List<String> registrations = new CopyOnWriteArrayList<String>();
    private int nextSerial = 10001;
    private int pushCount;

    public static synchronized XmppServer start() {
        if (instance == null) {
            try {
                instance = new XmppServer();
            } catch (IOException e) {
                throw new IllegalStateException("XMPP stand-in cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    private XmppServer() throws IOException {
        InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(local, PORT));
        Thread acceptor = new Thread("xmpp-standin-accept") {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Session s = new Session(serverSocket.accept());
                        sessions.add(s);
                        Thread t = new Thread("xmpp-standin-session") {
                            @Override
                            public void run() {
                                s.serve();
                            }
                        };
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        startControl(local);
    }

    /**
     * Pushes a notification IQ whose Data is the given task JSON array to every logged-in player;
     * returns how many got it.
     */
    public int push(String dataJsonArray) {
        String id;
        synchronized (this) {
            id = "push" + (++pushCount);
        }
        int n = 0;
        for (Session s : sessions) {
            if (s.jid != null) {
                s.send("<iq type='set' id='" + id + "' to='" + esc(s.jid) + "'>"
                        + "<notification xmlns='dalrafen:iq:notification'><ID>" + id + "</ID>"
                        + "<Type>Request</Type><Data>" + esc(dataJsonArray) + "</Data>"
                        + "<Status>0</Status></notification></iq>");
                n++;
            }
        }
        return n;
    }

    /** The TK_IDs acknowledged with Status done, in order of arrival. */
    public List<String> acks() {
        return new ArrayList<String>(acks);
    }

    /** Every login attempt, in order. */
    public List<Login> logins() {
        return new ArrayList<Login>(logins);
    }

    /** The serialids handed out, in order. */
    public List<String> registrations() {
        return new ArrayList<String>(registrations);
    }

    /** Closes every player connection at once, as a network drop would. */
    public void drop() {
        for (Session s : sessions) {
            s.close();
        }
    }

    /** Forgets the recorded acknowledgements, logins and registrations (accounts stay). */
    public void reset() {
        acks.clear();
        logins.clear();
        registrations.clear();
    }

    private synchronized String[] register() {
        String serial = String.valueOf(nextSerial++);
        String password = "pw" + serial;
        accounts.put(serial, password);
        registrations.add(serial);
        return new String[] {serial, password};
    }

    private synchronized boolean accept(String username, String password) {
        return username != null && password != null && password.equals(accounts.get(username));
    }

    private class Session {
        private final Socket socket;
        private Writer out;
        private String service = "m.player-server.example";
        volatile String jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder stanza = new StringBuilder();
                int depth = 0;
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '<') {
                        if (depth > 0) stanza.append((char) c);
                        continue;
                    }
                    String tag = readTag(in);
                    if (tag.startsWith("<?") || tag.startsWith("<!")) continue;
                    if (tag.startsWith("<stream:stream")) {
                        openStream(tag);
                    } else if (tag.startsWith("</stream:stream")) {
                        break;
                    } else if (tag.startsWith("</")) {
                        stanza.append(tag);
                        if (--depth == 0) {
                            handle(stanza.toString());
                            stanza.setLength(0);
                        }
                    } else {
                        stanza.append(tag);
                        if (!tag.endsWith("/>")) {
                            depth++;
                        } else if (depth == 0) {
                            handle(stanza.toString());
                            stanza.setLength(0);
                        }
                    }
                }
            } catch (IOException e) {
                // the player went away
            } finally {
                close();
            }
        }

        private String readTag(Reader in) throws IOException {
            StringBuilder tag = new StringBuilder("<");
            char quote = 0;
            int c;
            while ((c = in.read()) != -1) {
                tag.append((char) c);
                if (quote != 0) {
                    if (c == quote) quote = 0;
                } else if (c == '"' || c == '\'') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            return tag.toString();
        }

        private void openStream(String tag) {
            String to = attr(tag, "to");
            if (to != null) service = to;
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' id='" + Integer.toHexString(hashCode())
                    + "' from='" + esc(service) + "' version='1.0'><stream:features/>");
        }

        private void handle(String stanza) {
            String open = stanza.substring(0, stanza.indexOf('>') + 1);
            if (!open.startsWith("<iq")) return; // presence and messages need no answer
            String type = attr(open, "type");
            String id = attr(open, "id");
            String body = stanza.substring(open.length());
            String ns = attr(body, "xmlns");
            String head = "<iq type='result' id='" + esc(id) + "' from='" + esc(service) + "'>";
            if ("result".equals(type) || "error".equals(type)) {
                if ("dalrafen:iq:notification".equals(ns) && "done".equals(text(body, "Status"))) {
                    acks.add(text(body, "ID"));
                }
            } else if ("jabber:iq:register".equals(ns) && "set".equals(type)) {
                String[] account = register();
                send(head + "<query xmlns='jabber:iq:register'><serialid>" + account[0] + "</serialid><password>"
                        + account[1] + "</password></query></iq>");
            } else if ("jabber:iq:auth".equals(ns) && "get".equals(type)) {
                send(head + "<query xmlns='jabber:iq:auth'><username>" + esc(text(body, "username"))
                        + "</username><password/><resource/></query></iq>");
            } else if ("jabber:iq:auth".equals(ns) && "set".equals(type)) {
                String username = text(body, "username");
                String password = text(body, "password");
                boolean ok = accept(username, password);
                logins.add(new Login(username, password, ok));
                if (ok) {
                    jid = username + "@" + service + "/" + text(body, "resource");
                    send(head + "</iq>");
                } else {
                    send("<iq type='error' id='" + esc(id) + "' from='" + esc(service) + "'>"
                            + "<error code='401' type='auth'>"
                            + "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                }
            } else if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
                send(head + "<query xmlns='jabber:iq:roster'/></iq>");
            } else if ("urn:xmpp:ping".equals(ns) && "get".equals(type)) {
                send(head + "</iq>");
            } else {
                send("<iq type='error' id='" + esc(id) + "' from='" + esc(service) + "'>"
                        + "<error code='503' type='cancel'>"
                        + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            jid = null;
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=(['\"])(.*?)\\1").matcher(xml);
        return m.find() ? unesc(m.group(2)) : null;
    }

    /** The text of the first element of that name; "" for an empty one, null when absent. */
    private static String text(String xml, String name) {
        // Text is found only when the element holds nothing but plain characters. An element whose
        // content is a CDATA section or has child elements gives null here, where an XML parser
        // would still read its text.
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?(?:/>|>([^<]*)</" + name + ">)").matcher(xml);
        if (!m.find()) return null;
        return m.group(1) == null ? "" : unesc(m.group(1));
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Only the five predefined entities are decoded. Numeric character references (&#...;) are
     * left as written, where any XML parser would turn them into their characters.
     */
    private static String unesc(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private void startControl(InetAddress local) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(local, CONTROL_PORT), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String post = "POST".equals(ex.getRequestMethod()) ? read(ex.getRequestBody()) : null;
                int code = 200;
                String answer;
                if ("/push".equals(path) && post != null) {
                    int n = push(post.trim());
                    if (n == 0) code = 409;
                    answer = "pushed to " + n + " player(s)\n";
                } else if ("/acks".equals(path)) {
                    StringBuilder b = new StringBuilder();
                    for (String a : acks()) b.append(a).append('\n');
                    answer = b.toString();
                } else if ("/drop".equals(path) && post != null) {
                    drop();
                    answer = "dropped\n";
                } else {
                    code = 404;
                    answer = "POST /push (task JSON array), GET /acks, POST /drop\n";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(code, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        http.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
