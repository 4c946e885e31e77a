package jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.ScannerDatabase;
import app.model.Message2;
import app.model.UserProfile;
import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    /** F10 + F1 badge: a message sent while I was offline comes in the offline batch at login, one sent while online comes at once; Find's message badge counts both. */
    @Test
    public void offlineAndOnlineMessagesRaiseTheUnreadBadge() throws Exception {
        for (String n : new String[]{"Cat", "Dot", "Eve"}) Chat.register(n, UserProfile.Gender.FEMALE); // Find fills its four cards
        long bea = Chat.register("Bea", UserProfile.Gender.FEMALE);
        long me = Chat.register("Me", UserProfile.Gender.MALE);
        Chat.Peer beaPhone = new Chat.Peer(bea);
        beaPhone.text(me, "while you slept");
        MainActivity main = Phone.start(new Intent(Phone.context(), MainActivity.class));
        Chat.service(me);
        TextView badge = main.findViewById(R.id.tv_newMSGHint);
        assertTrue(Phone.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), 10));
        beaPhone.text(me, "are you there");
        assertTrue(Phone.waitFor(() -> "2".equals(badge.getText().toString()), 10));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /** A message that reaches the store while nobody is logged in is refused instead of crashing the save. */
    @Test
    public void messageWithNobodyLoggedInIsNotStored() {
        assertFalse(new ScannerDatabase(Phone.context()).open().saveMessage(new Message2()));
    }
}
