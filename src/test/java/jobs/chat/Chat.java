package jobs.chat;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvetro.truer.service.IMService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.UserProfile;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** Chat setup: accounts made by the app's own registration (the last one is logged in), the IM service run as the system runs it, and another user's phone as a plain chat client. */
final class Chat {
    private static int seq = (int) (System.nanoTime() % 100000);
    static String lastPhone;

    static long register(String name, UserProfile.Gender sex) throws Exception {
        Phone.context();
        UserProfile u = new UserProfile();
        u.name = name;
        u.sex = sex;
        u.countryCode = 86;
        u.phoneNumber = lastPhone = "+86137" + String.format("%08d", seq++);
        u.password = AppCompatDelegateImpl.Helpers.md5("secret1");
        ApiClient.getInstance().registerUser(u, null);
        return StubServers.backend().userIdByPhone(u.phoneNumber);
    }

    /** Runs the service the app asked the system to start (after login), bound as bindService would bind it; waits until it is online. */
    static IMService service(long me) {
        Application app = (Application) Phone.context();
        Intent started = startedService();
        if (started == null) throw new AssertionError("the app started no IMService");
        IMService s = org.robolectric.Robolectric.buildService(IMService.class, started).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), s.onBind(started));
        if (!Phone.waitFor(() -> StubServers.chat().isOnline(me), 10)) throw new AssertionError("not online");
        return s;
    }

    /** The last start the app asked of the system for a service (earlier ones are dropped). */
    static Intent startedService() {
        Intent last = null;
        for (Intent i; (i = shadowOf((Application) Phone.context()).getNextStartedService()) != null; ) last = i;
        return last;
    }

    /** Another user's phone: logs in to the chat server and keeps every line it receives. */
    static final class Peer {
        final long id;
        final Socket socket;
        final List<JsonObject> got = new CopyOnWriteArrayList<>();

        Peer(long id) throws Exception {
            this.id = id;
            socket = new Socket("127.0.0.1", StubServers.imPort());
            Thread t = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String l; (l = in.readLine()) != null; ) got.add(JsonParser.parseString(l).getAsJsonObject());
                } catch (Exception ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
            send("{\"cmd\":1,\"userId\":" + id + ",\"clientId\":\"ANDROID_" + id + "_peer_1\"}");
            Phone.waitFor(() -> StubServers.chat().isOnline(id), 5);
        }

        /** A text message (msgType 1) to the user, as the app writes one. */
        void text(long to, String text) throws Exception {
            send("{\"content\":\"" + text + "\",\"status\":1,\"msgType\":1,\"from\":" + id + ",\"\":" + to + ",\"cmd\":2,\"createTime\":" + System.currentTimeMillis() + "}");
        }

        void send(String line) throws Exception {
            OutputStream os = socket.getOutputStream();
            os.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            os.flush();
        }

        JsonObject chat() {
            for (JsonObject o : got) if (o.get("cmd").getAsInt() == 2) return o;
            return null;
        }
    }
}
