package jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.obvetro.truer.service.IMService;
import com.obvetro.truer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.constant.ImClient;
import app.constant.MessageSender;
import app.model.Message2;
import app.model.UserProfile;
import app.service.StopIMThread;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ImServiceTest {
    /** F0 + F3: after login IMService logs ImClient in; a text sent as the chat screen's send button sends it reaches the other user, the send ack marks it sent; logout drops the connection. */
    @Test
    public void textReachesFriendWithSendAckAndLogoutDropsConnection() throws Exception {
        long amy = Chat.register("Amy", UserProfile.Gender.FEMALE);
        long me = Chat.register("Me", UserProfile.Gender.MALE);
        Chat.Peer amyPhone = new Chat.Peer(amy);
        IMService service = Chat.service(me);
        MessageSender sender = new MessageSender();
        sender.bindService2();
        assertTrue(Phone.waitFor(() -> sender.service != null, 5));
        Message2 m = new Message2();
        Message2.MessageBody body = m.new MessageBody();
        body.text = "hello amy";
        m.initOutgoing(body, 1, "", String.valueOf(amy), "Amy");
        sender.service.send(m);

        assertTrue(Phone.waitFor(() -> amyPhone.chat() != null, 10));
        JsonObject got = amyPhone.chat();
        assertEquals("hello amy", got.get("content").getAsString());
        assertEquals(me, got.get("from").getAsLong());
        Application app = (Application) Phone.context();
        assertTrue(Phone.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ImClient.sendSucAction.equals(i.getAction())
                && "3".equals(((Message2) i.getSerializableExtra(ImClient.sendSucExtra)).state)), 10));

        MainActivity.logout(Robolectric.buildActivity(Activity.class).get());
        service.onStartCommand(Chat.startedService(), 0, 2);
        assertTrue(Phone.waitFor(() -> !StubServers.chat().isOnline(me), 10));
        assertFalse(StubServers.chat().isOnline(me));
        // the app's StopIMThread ends once ImClient.disconnect() returns; until then its SystemClock.sleep moves the host's clock,
        // so it must not run on into the next test
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof StopIMThread) t.join();
        assertEquals("-1", service.imClient.onlineId);
    }
}
