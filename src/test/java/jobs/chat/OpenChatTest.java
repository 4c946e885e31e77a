/*
 * Checks that the chat button on another user's profile depends on VIP. For a man who is not VIP
 * it only shows a dialog. Once the stub server marks him VIP and he logs in again, it opens the
 * chat screen with her id and nickname. The second registration is the logged-in user, so "me"
 * views Amy's profile.
 */
package jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.ResumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.UserProfile;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {
    /** F2: on a profile, "chat" asks a man who is neither VIP nor video-verified to become VIP; once VIP (set in the server, then logged in again) it opens the chat with her. */
    @Test
    public void chatFromProfileIsGatedByVip() throws Exception {
        long amy = Chat.register("Amy", UserProfile.Gender.FEMALE);
        long me = Chat.register("Me", UserProfile.Gender.MALE);
        ResumeActivity profile = Phone.start(new Intent(Phone.context(), ResumeActivity.class).putExtra("userid", amy));
        // The profile loads both users asynchronously, and the button is only meaningful once both
        // are set.
        assertTrue(Phone.waitFor(() -> profile.user != null && profile.myUser != null, 10));
        profile.findViewById(R.id.ll_chat).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(profile).getNextStartedActivity());

        StubServers.backend().setVip(me, 30);
        // Logging in again is what brings the new VIP expiry into the app. The test waits for it
        // to show in profile.myUser before tapping again.
        ApiClient.getInstance().login(Chat.lastPhone, -1, null, AppCompatDelegateImpl.Helpers.md5("secret1"), -1, -1, null, true);
        assertTrue(Phone.waitFor(() -> !android.text.TextUtils.isEmpty(profile.myUser.getVipExpireDate()), 10));
        profile.findViewById(R.id.ll_chat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(amy), chat.getStringExtra(ChatDetailActivity.EXTRA_FRIEND_ID));
        assertEquals("Amy", chat.getStringExtra(ChatDetailActivity.EXTRA_FRIEND_NICK));
    }
}
