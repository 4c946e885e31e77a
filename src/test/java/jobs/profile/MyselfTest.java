/*
 * Registers a user and sets 42 coins for them on the server. It then opens MyselfActivity and
 * checks that the page's texts show the name, "42", "成为会员" and the verify_to_submit string.
 */
package jobs.profile;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.model.UserProfile.Gender;
import com.obvetro.truer.ui.MyselfActivity;
import host.Phone;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MyselfTest {
    /** I1: the account page shows the name, the coins from the server and the join prompt of a non-member. */
    @Test
    public void accountPageShowsServerState() throws Exception {
        long me = Me.register("Alice", Gender.FEMALE);
        StubServers.backend().setCoins(me, 42);
        MyselfActivity a = Phone.start(new Intent(Phone.context(), MyselfActivity.class));
        // The name is awaited first because the page fills in after it starts. The full text list
        // is then read once and used as the failure message.
        assertTrue(Phone.waitFor(() -> Phone.texts(a).contains("Alice"), 10));
        List<String> t = Phone.texts(a);
        assertTrue(t.toString(), t.contains("42") && t.contains("成为会员") && t.contains(a.getString(com.obvetro.truer.R.string.verify_to_submit)));
    }
}
