/*
 * Stand-in for the game's servers (GMC2 constants, sign/profile, community, push, game log,
 * web pages and the billing servers), which can't be had here. One small server, started
 * in-process by the launcher and the tests, on a loopback address of its own (127.x.y.z, picked
 * per run): plain HTTP on port 80 and HTTPS on 443. Each area's endpoints live in their own class
 * beside this one and are listed in AREAS; what a client sends is kept in store so that later
 * calls answer from it.
 *
 * The code's own host names stay as written. An area names the hosts its clients call with
 * host(name); the server then writes the JVM's hosts file (system property jdk.net.hosts.file,
 * set by pom.xml) so that those names resolve to its address, and makes a keystore whose
 * certificate names them (system property javax.net.ssl.trustStore points the clients at it).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One area's endpoints. */
    public interface Endpoints {
        void register(StandInServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One connection of a plain TCP service. */
    public interface TcpHandler {
        void serve(java.net.Socket connection) throws Exception;
    }

    private static final Endpoints[] AREAS = {
        new KtEndpoints(),
        new LguEndpoints(),
        new MolEndpoints(),
        new PushEndpoints(),
        new SignEndpoints(),
        new PlatformEndpoints(),
        new CommunityEndpoints(),
        new ChannelEndpoints(),
        new WebEndpoints(),
        new GameEndpoints(),
        new BillingEndpoints(),
    };

    private static StandInServer running;

    private static final String PASSWORD = "standin";

    private final String address;
    private final HttpServer http;
    private final HttpsServer https;
    private final Set<String> hosts = new TreeSet<String>();
    /** State the endpoints keep between calls, by key. */
    public final Map<String, Object> store = new ConcurrentHashMap<String, Object>();
    /** Every request received, as "METHOD path?query". */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private StandInServer() throws Exception {
        Random random = new Random();
        address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        for (Endpoints area : AREAS) {
            area.register(this);
        }
        writeHostsFile();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http.start();
        https.start();
    }

    /** Makes name resolve to this server (on ports 80 and 443). */
    public void host(String name) {
        hosts.add(name);
    }

    private void writeHostsFile() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            return;
        }
        StringBuilder text = new StringBuilder("127.0.0.1 localhost\n");
        if (!hosts.isEmpty()) {
            text.append(address);
            for (String name : hosts) {
                text.append(' ').append(name);
            }
            text.append('\n');
        }
        Files.write(new File(file).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A fresh self-signed certificate for the hosts, in the trust store the JVM was told to use. */
    private SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin/standin.p12"));
        store.getParentFile().mkdirs();
        store.delete();
        StringBuilder san = new StringBuilder("SAN=ip:" + address + ",dns:localhost");
        for (String name : hosts) {
            san.append(",dns:").append(name);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=standin", "-ext", san.toString(),
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** The server's loopback address. */
    public String address() {
        return address;
    }

    /** The base URL for plain HTTP, "http://127.x.y.z". */
    public String url() {
        return "http://" + address;
    }

    /** Serves a plain TCP service on port, one thread per connection. */
    public void tcp(int port, final TcpHandler handler) {
        final java.net.ServerSocket listener;
        try {
            listener = new java.net.ServerSocket(port, 50, java.net.InetAddress.getByName(address));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    final java.net.Socket connection = listener.accept();
                    Thread serve = new Thread(() -> {
                        try (java.net.Socket c = connection) {
                            handler.serve(c);
                        } catch (Exception e) {
                            System.out.println("[standin] tcp " + port + ": " + e);
                        }
                    });
                    serve.setDaemon(true);
                    serve.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Serves every path that starts with prefix, over HTTP and HTTPS. */
    public void handle(String prefix, final Handler handler) {
        http.createContext(prefix, exchange -> serve(exchange, handler));
        https.createContext(prefix, exchange -> serve(exchange, handler));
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
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // Each connection serves one request: a client that keeps connections for later requests
        // would otherwise meet one the server closed while idle.
        exchange.getResponseHeaders().set("Connection", "close");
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
        /** The Set-Cookie values of the reply. */
        public final List<String> cookies = new ArrayList<String>();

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

        public Reply cookie(String name, String value) {
            cookies.add(name + "=" + value + "; Path=/");
            return this;
        }
    }
}
