// Stand-in server for tests and the start command: the chat server (api.md §7, one JSON object per line), replacing the real IM host.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Routes chat messages on the recipient key "", keeps them for offline users until a cmd 6 receipt. */
public final class ChatServer {
    private volatile Backend backend;
    private final ServerSocket server;
    /** Open logged-in connections per user, newest last. */
    private final Map<Long, List<Conn>> online = new HashMap<>();
    /** Messages per recipient not yet acknowledged by a cmd 6 (sent or waiting for the next login). */
    private final Map<Long, List<JsonObject>> pending = new HashMap<>();

    ChatServer(Backend backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "stub-chat");
        t.setDaemon(true);
        t.start();
    }

    int port() { return server.getLocalPort(); }

    // ---- test-only calls ----
    /** Sends cmd 7 (logged in elsewhere) to every connection of the user. */
    public synchronized void kick(long userId) {
        for (Conn c : online.getOrDefault(userId, new ArrayList<>())) c.write("{\"cmd\":7}");
    }
    /**
     * Forgets every connection and message and serves the given backend's users from now on. Open sockets stay open:
     * a closed one would make an earlier install's client reconnect, as whoever the app now has logged in.
     */
    synchronized void reset(Backend b) {
        backend = b;
        online.clear();
        pending.clear();
    }
    public synchronized boolean isOnline(long userId) { return !online.getOrDefault(userId, new ArrayList<>()).isEmpty(); }

    private void accept() {
        while (true) {
            try {
                Conn c = new Conn(server.accept());
                Thread t = new Thread(c::run, "stub-chat-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized void login(Conn c, long userId, String device) {
        List<Conn> l = online.computeIfAbsent(userId, k -> new ArrayList<>());
        for (Conn o : l) if (!o.device.equals(device)) o.write("{\"cmd\":7}");
        c.userId = userId;
        c.device = device;
        l.add(c);
        c.write("{\"cmd\":4}");
        // offline batch in small lines, apart in time: the client takes each TCP read as whole lines
        JsonArray batch = new JsonArray();
        List<JsonObject> l2 = pending.getOrDefault(userId, new ArrayList<>());
        for (int i = 0; i < l2.size(); i++) {
            batch.add(l2.get(i));
            if (i == l2.size() - 1 || batch.toString().length() + l2.get(i + 1).toString().length() > 600) {
                c.write("{\"cmd\":3,\"offline\":" + batch + "}");
                batch = new JsonArray();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private synchronized void chat(Conn c, JsonObject m) {
        c.write("{\"cmd\":5,\"createTime\":" + m.get("createTime") + "}");
        long to = Backend.l(m, "");
        pending.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        List<Conn> l = online.get(to);
        if (l != null && !l.isEmpty()) l.get(l.size() - 1).write(m.toString());
    }

    private synchronized void closed(Conn c) {
        List<Conn> l = online.get(c.userId);
        if (l != null) l.remove(c);
    }

    private final class Conn {
        final Socket socket;
        long userId = -1;
        String device = "";

        Conn(Socket socket) { this.socket = socket; }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty()) continue;
                    JsonObject m;
                    try {
                        m = JsonParser.parseString(line).getAsJsonObject();
                    } catch (RuntimeException e) {
                        continue;
                    }
                    long cmd = Backend.l(m, "cmd");
                    if (cmd == 1) {
                        long id = Backend.l(m, "userId");
                        String[] client = Backend.s(m, "clientId").split("_");
                        if (!backend.hasUser(id)) break;
                        login(this, id, client.length > 2 ? client[2] : "");
                    } else if (cmd == 2 && userId > 0) {
                        chat(this, m);
                    } else if (cmd == 6 && userId > 0) {
                        synchronized (ChatServer.this) {
                            pending.remove(userId);
                        }
                    }
                }
            } catch (IOException ignored) {
            } finally {
                closed(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        synchronized void write(String json) {
            try {
                OutputStream os = socket.getOutputStream();
                os.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
