/*
 * Stand-in for the game's servers (GMC2 constants, sign/profile, community, push, game log,
 * web pages and the billing servers), which can't be had here. One small HTTP server on a
 * loopback port, started in-process by the launcher and the tests. Each area's endpoints
 * live in their own class beside this one and are listed in AREAS; what a client sends is
 * kept in store so that later calls answer from it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    /** One area's endpoints. */
    public interface Endpoints {
        void register(StandInServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Endpoints[] AREAS = {
        new PushEndpoints(),
    };

    private static StandInServer running;

    private final HttpServer http;
    /** State the endpoints keep between calls, by key. */
    public final Map<String, Object> store = new ConcurrentHashMap<String, Object>();
    /** Every request received, as "METHOD path?query". */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.start();
        for (Endpoints area : AREAS) {
            area.register(this);
        }
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, "http://127.0.0.1:port". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Serves every path that starts with prefix. */
    public void handle(String prefix, final Handler handler) {
        http.createContext(prefix, exchange -> serve(exchange, handler));
    }

    /** The requests received whose path starts with prefix. */
    public List<Request> received(String prefix) {
        List<Request> list = new ArrayList<Request>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.startsWith(prefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            received.add(request);
            reply = handler.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            exchange.getResponseBody().write(reply.body);
        }
        exchange.close();
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] raw;
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            raw = out.toByteArray();
            body = new String(raw, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) {
                    return h.getValue().get(0);
                }
            }
            return null;
        }

        /** The body read as an url-encoded form. */
        public Map<String, String> form() {
            return parse(body);
        }

        public static Map<String, String> parse(String text) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (text == null || text.isEmpty()) {
                return map;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query);
        }
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Reply(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(json));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
