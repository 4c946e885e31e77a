// Stand-in server for tests and the start command: starts the backend, OSS/res/docs host and chat on loopback, replacing the real hosts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** Starts the stand-in servers once per class loader; the setting value goes to system property truer.server. */
public final class StubServers {
    static final String BUCKET = "socialgram";
    private static HttpServer http;
    private static volatile Backend backend;
    private static ChatServer chat;
    /** OSS objects by "bucket/key". */
    static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /** Starts everything (first call only), sets truer.server and returns its value HOST:HTTP_PORT:IM_PORT. */
    public static synchronized String start() {
        if (http == null) {
            // created on a daemon thread so that the server threads, which inherit it, never keep the JVM alive
            Thread t = new Thread(() -> {
                try {
                    HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    backend = new Backend(resBase(h));
                    chat = new ChatServer(backend);
                    backend.chat = chat;
                    h.createContext("/api/", ex -> backend.handle(ex));
                    h.createContext("/res/", ex -> get(ex, BUCKET + "/" + ex.getRequestURI().getPath().substring(5)));
                    h.createContext("/docs/", StubServers::docs);
                    h.createContext("/", StubServers::oss);
                    h.setExecutor(Executors.newCachedThreadPool(r -> { Thread d = new Thread(r); d.setDaemon(true); return d; }));
                    h.start();
                    http = h;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (http == null) throw new IllegalStateException("stub servers did not start");
            System.setProperty("truer.server", hostSetting());
        }
        return hostSetting();
    }

    /** Empties every server's state (stored objects, backend records, chat connections and messages), as for a new install; the ports stay. */
    public static synchronized void reset() {
        start();
        objects.clear();
        Backend b = new Backend(resBase(http));
        b.chat = chat;
        chat.reset(b);
        backend = b;
    }

    private static String resBase(HttpServer h) { return "http://127.0.0.1:" + h.getAddress().getPort() + "/res/"; }

    public static String hostSetting() { return "127.0.0.1:" + httpPort() + ":" + imPort(); }
    public static int httpPort() { return http.getAddress().getPort(); }
    public static int imPort() { return chat.port(); }
    public static Backend backend() { return backend; }
    public static ChatServer chat() { return chat; }
    /** Stored bytes of an uploaded object by its key (e.g. "dt/moment/x.jpg"), or null. */
    public static byte[] object(String key) { return objects.get(BUCKET + "/" + key); }
    /** Test call: a file on the file host (http://HOST:PORT/res/KEY), e.g. a client version's download. */
    public static void putObject(String key, byte[] b) { objects.put(BUCKET + "/" + key, b); }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void get(HttpExchange ex, String path) throws IOException {
        byte[] b = objects.get(path);
        if (b == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String p = path.toLowerCase();
        send(ex, 200, p.endsWith(".jpg") ? "image/jpeg" : p.endsWith(".png") ? "image/png" : p.endsWith(".amr") ? "audio/amr"
                : p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", b);
    }

    private static void docs(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(6);
        if (!name.matches("truer_(EULA|privacy)(_zhcn|_zhhant)?\\.html")) { send(ex, 404, "text/plain", new byte[0]); return; }
        String title = name.substring(6, name.length() - 5);
        send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>Agreement page " + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** OSS path style: PUT/GET /bucket/key; a PUT needs the Authorization of an issued upload token. */
    private static void oss(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        if ("GET".equals(ex.getRequestMethod())) { get(ex, path); return; }
        byte[] body = ex.getRequestBody().readAllBytes();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!"PUT".equals(ex.getRequestMethod()) || path.indexOf('/') < 1 || auth == null || !backend.knowsKey(auth.replaceFirst("^OSS ([^:]*):.*$", "$1"))) {
            send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Message>denied</Message>"
                    + "<RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        objects.put(path, body);
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", x));
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        } catch (Exception ignored) {
        }
        send(ex, 200, null, new byte[0]);
    }
}
