/*
 * Gift tests from a profile: giftDialog registers Gina and then Gus, the acting user, and sets
 * Gus's coins on the server, which also logs him in again. It then opens Gina's profile and its
 * gift dialog and waits for a 10-coin gift to show. One test sends the first gift with 100 coins
 * and expects 90 left. The other starts at 0 coins, goes through the top-up dialog, pays the order
 * on the server and then sends the same gift.
 */
package jobs.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.ResumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;
import app.model.UserProfile;
import host.Phone;
import stubserver.StubServers;

/** G1 send a gift from a profile, G4 the coin top-up it opens when coins are short. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Server id of Gus, set by giftDialog and used for every balance and order lookup.
     */
    private long me;

    /** The gift dialog opened from her profile's gift icon, once its gifts show. */
    private View giftDialog(int coins) throws Exception {
        long her = Users.register("Gina", UserProfile.Gender.FEMALE);
        me = Users.register("Gus", UserProfile.Gender.MALE);
        Users.coins(me, coins);
        ResumeActivity a = Phone.start(new Intent(Phone.context(), ResumeActivity.class).putExtra("userid", her));
        Phone.waitFor(() -> Phone.texts(a).contains("Gina"), 10);
        a.findViewById(R.id.iv_gift).performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waiting for this price text ensures the gift list has loaded; the tests rely on the
        // first gift costing 10 coins, e.g. 100 - 10 = 90.
        assertTrue(Phone.waitFor(() -> Phone.texts(d).contains("10金币"), 10));
        return d;
    }

    @Test
    public void sendingAGiftCostsItsCoins() throws Exception {
        View d = giftDialog(100);
        // The dialog also shows the balance, 100 here, which the re-login in giftDialog made
        // visible to the app.
        assertTrue(Phone.texts(d).toString(), Phone.texts(d).contains("100"));
        ((RecyclerView) d.findViewById(R.id.pageRecyclerViewH)).getChildAt(0).performClick();
        Phone.click(d, "赠送");
        assertTrue(Users.dialogWith("赠送成功", 10).contains("赠送成功"));
        assertEquals(90, StubServers.backend().user(me).get("currentCoin").getAsInt());
    }

    @Test
    public void tooFewCoinsOpensTheTopUpAndAPaidTopUpLetsTheGiftGo() throws Exception {
        View d = giftDialog(0);
        ((RecyclerView) d.findViewById(R.id.pageRecyclerViewH)).getChildAt(0).performClick();
        // With 0 coins the top-up button is clicked by its label, and the top-up dialog is
        // recognised by the price sign in its texts.
        Phone.click(d, "充值");
        assertTrue(Users.dialogWith("￥", 10).toString(), Users.shown().toString().contains("￥"));
        PayTask.setNextResultStatusForTest("9000");
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv)).getChildAt(0).performClick();
        Phone.waitFor(() -> StubServers.backend().orders().stream().anyMatch(o -> o.get("userId").getAsLong() == me), 10);
        // Pays every order of Gus on the server. The balance is then read from the server, so the
        // expected success text uses the server's number.
        StubServers.backend().orders().stream().filter(o -> o.get("userId").getAsLong() == me).forEach(o -> StubServers.backend().payOrder(o.get("id").getAsLong()));
        int coins = StubServers.backend().user(me).get("currentCoin").getAsInt();
        assertTrue(Users.dialogWith("充值成功", 20).contains("充值成功，当前金币" + coins));
        // Closing the success dialog leaves the gift dialog, with its gift still selected, ready
        // for sending; the balance must then drop by exactly 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Phone.click(d, "赠送");
        assertTrue(Phone.waitFor(() -> StubServers.backend().user(me).get("currentCoin").getAsInt() == coins - 10, 10));
        assertTrue(Users.dialogWith("赠送成功", 10).contains("赠送成功"));
    }
}
