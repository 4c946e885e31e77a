/*
 * Coin screen tests against the stub backend: each test registers a fresh woman, opens
 * CoinActivity and waits until the price list and both reward flags have loaded. order() waits for
 * and returns that user's newest order. coins() reads her balance from the server, so assertions
 * compare the screen with server state. The tests cover a paid and an unpaid purchase, daily
 * sign-in, a sign-in status error after the servers are reset, rating the app, and the coin record
 * screen.
 */
package jobs.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.CoinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.UserProfile;
import host.Phone;
import stubserver.StubServers;

/** G5 buy coins, G6 daily sign-in, G7 rate for coins, G8 coin history: all from the Coin screen. */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {
    /**
     * Server id of the user made by coinScreen; order() and coins() filter by it, so coinScreen
     * must run first in every test.
     */
    private long me;

    private CoinActivity coinScreen() throws Exception {
        me = Users.register("Coco", UserProfile.Gender.FEMALE);
        CoinActivity a = Users.open(CoinActivity.class);
        // Both flags must be non-zero before the sign-in or rating buttons are used, since they
        // come from the screen's status requests.
        assertTrue(Phone.waitFor(() -> a.recyclerView.getChildCount() > 0 && a.canSignGetCoin != 0 && a.canCommentGetCoin != 0, 10));
        return a;
    }

    private JsonObject order() {
        Phone.waitFor(() -> StubServers.backend().orders().stream().anyMatch(o -> o.get("userId").getAsLong() == me), 10);
        // reduce keeps the last matching element, i.e. the newest order of this user; get() throws
        // when none appeared within the wait.
        return StubServers.backend().orders().stream().filter(o -> o.get("userId").getAsLong() == me).reduce((x, y) -> y).get();
    }

    private int coins() { return StubServers.backend().user(me).get("currentCoin").getAsInt(); }

    @Test
    public void buyCoinsWithAlipayShowsTheServersNewBalance() throws Exception {
        CoinActivity a = coinScreen();
        // Sets the status the stubbed pay call reports for the next payment; the unpaid test
        // leaves it unset.
        PayTask.setNextResultStatusForTest("9000");
        a.recyclerView.getChildAt(0).performClick();
        JsonObject o = order();
        assertEquals("ALIPAY", o.get("channel").getAsString());
        // The server marks the order paid itself. The dialog text and the balance view must then
        // show the balance the server holds, read through coins() after payment.
        StubServers.backend().payOrder(o.get("id").getAsLong());
        assertTrue(Users.dialogWith("充值成功", 20).toString().contains("充值成功，当前金币" + coins()));
        assertEquals(String.valueOf(coins()), a.coinCountText.getText().toString());
    }

    @Test
    public void unpaidAlipayOrderCreditsNothing() throws Exception {
        CoinActivity a = coinScreen();
        a.recyclerView.getChildAt(0).performClick();
        // With no status set, the payment ends in the cancel dialog, the order stays unpaid and
        // the new account keeps 0 coins.
        assertTrue(Users.dialogWith("已取消支付", 10).contains("已取消支付"));
        assertFalse(order().get("paid").getAsBoolean());
        assertEquals(0, coins());
    }

    @Test
    public void dailySignInGivesCoins() throws Exception {
        CoinActivity a = coinScreen();
        a.findViewById(R.id.coin_signin).performClick();
        // The sheet first shows a streak of 0. In this flow, tapping signin_cancel leads to a
        // streak of 1 and 5 coins on the server.
        assertTrue(Users.dialogWith("已连续签到0天", 10).contains("签到"));
        ShadowDialog.getLatestDialog().findViewById(R.id.signin_cancel).performClick();
        assertTrue(Users.dialogWith("已连续签到1天", 10).contains("已连续签到1天"));
        assertEquals(5, coins());
    }

    /** G6 when the server answers the sign-in status with an error (it no longer knows the account): the sheet opens without crashing the app. */
    @Test
    public void signInStatusErrorIsNoCrash() throws Exception {
        CoinActivity a = coinScreen();
        StubServers.reset();
        a.findViewById(R.id.coin_signin).performClick();
        // The condition is never true, so this just lets 2 pass while the app handles the error
        // answer; only then is the activity checked to be still running.
        Phone.waitFor(() -> false, 2);
        assertFalse(a.isFinishing());
    }

    @Test
    public void ratingTheAppGivesCoins() throws Exception {
        CoinActivity a = coinScreen();
        a.findViewById(R.id.coin_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Polled because the 20 coins for rating reach the server after the OK tap returns.
        assertTrue(Phone.waitFor(() -> coins() == 20, 10));
    }

    @Test
    public void coinHistoryListsTheSignIn() throws Exception {
        CoinActivity a = coinScreen();
        a.findViewById(R.id.coin_signin).performClick();
        Users.dialogWith("签到", 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.signin_cancel).performClick();
        // Waits for the sign-in's 5 coins on the server before opening the records, so the list
        // can contain that entry.
        Phone.waitFor(() -> coins() == 5, 10);
        a.findViewById(R.id.coin_record).performClick();
        android.app.Activity records = Phone.followNext();
        assertTrue(Phone.waitFor(() -> Phone.texts(records).contains("签到") && Phone.texts(records).contains("5"), 10));
    }
}
