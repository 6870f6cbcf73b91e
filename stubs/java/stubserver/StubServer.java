/*
 * Stand-in for every server the game talks to (account, pay, wallet, anti-addiction, config,
 * report, download, push): one plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver).
 * start() sets the system property "party.server" to its base URL; the project's HTTP layers
 * read that setting and send each request's path there instead of to the named host.
 * Each area adds its answers in a class stubserver.routes.<Area>Routes with a static
 * install(StubServer) method; the ones present are installed at start. A request with no route
 * gets 404. Every request is recorded, so a run can read what the servers were told.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {
    /** The setting that points the project's requests at this server. */
    public static final String SETTING = "party.server";

    /** The areas whose routes are installed when their class is present. */
    private static final String[] AREAS = {
            "Mpay", "MpayUi", "Epay", "EpayPay", "UniSdk", "Engine", "Gl", "Services", "Carrier", "ThirdParty",
            "Misc", "Downloader", "Push"
    };

    /** One answer: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Further response headers (ETag, Content-Range, ...). */
        public final Map<String, String> headers = new TreeMap<String, String>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request as the handlers see it. */
    public static class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Call(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static StubServer running;

    private final HttpServer server;
    private final TreeMap<String, Handler> routes = new TreeMap<String, Handler>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server once (port 0 picks a free one), installs the routes; (re)sets the setting. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running != null) {
            System.setProperty(SETTING, running.baseUrl());
            return running;
        }
        StubServer s = new StubServer(port);
        for (String area : AREAS) {
            try {
                Class<?> c = Class.forName("stubserver.routes." + area + "Routes");
                Method install = c.getMethod("install", StubServer.class);
                install.invoke(null, s);
            } catch (ClassNotFoundException absent) {
                // that area has no routes yet
            } catch (ReflectiveOperationException e) {
                throw new IOException("routes of " + area + " failed", e);
            }
        }
        s.server.start();
        System.setProperty(SETTING, s.baseUrl());
        running = s;
        return s;
    }

    public static synchronized StubServer get() {
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers every request whose path starts with prefix (the longest prefix wins). */
    public synchronized void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    /** "METHOD path?query" of each request so far. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    private synchronized Handler find(String path) {
        for (String prefix : routes.descendingKeySet()) {
            if (path.startsWith(prefix)) return routes.get(prefix);
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> headers = new TreeMap<String, String>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
            }
            byte[] body = readAll(ex.getRequestBody());
            log.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Handler h = find(path);
            Reply reply;
            try {
                reply = h == null ? Reply.text(404, "no route for " + path)
                        : h.handle(new Call(ex.getRequestMethod(), path, query, headers, body));
            } catch (Exception e) {
                reply = Reply.text(500, String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> extra : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(extra.getKey(), extra.getValue());
            }
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(reply.body);
                os.close();
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
