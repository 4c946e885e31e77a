/*
 * VIP and payment-result tests against the stub backend. memberScreen registers Max, opens
 * MemberActivity with an order source and a page source, and waits for the plan rows. order()
 * waits for the user's first order and returns null if none appears. The remaining tests check
 * four cases: a paid plan, an unpaid one, the WeChat pay entry screen receiving a cancel response,
 * a WeChat coin purchase with WeChat absent, and the chat prompt on a profile with its link to
 * MemberActivity.
 */
package jobs.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.CoinActivity;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.ResumeActivity;
import com.obvetro.truer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.model.UserProfile;
import host.Phone;
import stubserver.StubServers;

/** H1 buy VIP, H2 the WeChat pay result, H3 the "verify or become VIP to chat" prompt. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Server id of the acting user; each test sets it before order() or a balance lookup runs.
     */
    private long me;

    private MemberActivity memberScreen() throws Exception {
        me = Users.register("Max", UserProfile.Gender.MALE);
        MemberActivity a = Phone.start(new Intent(Phone.context(), MemberActivity.class)
                .putExtra("EXTRA_STR_ORDER_FROM", "SELF_RECHARGE").putExtra("EXTRA_STR_SOURCE", "MySelfActivity"));
        assertTrue(Phone.waitFor(() -> a.recyclerView.getChildCount() > 0, 10));
        return a;
    }

    private JsonObject order() {
        Phone.waitFor(() -> StubServers.backend().orders().stream().anyMatch(o -> o.get("userId").getAsLong() == me), 10);
        // findFirst takes the user's oldest order, unlike CoinTest, which takes the newest.
        // orElse(null) lets the WeChat refusal test assert that no order was made.
        return StubServers.backend().orders().stream().filter(o -> o.get("userId").getAsLong() == me).findFirst().orElse(null);
    }

    @Test
    public void paidVipShowsTheServersExpiryDate() throws Exception {
        MemberActivity a = memberScreen();
        PayTask.setNextResultStatusForTest("9000");
        a.findViewById(R.id.tv_continue).performClick();
        // The order is paid on the server after the continue tap, and the expected dialog text is
        // built from the expiry date the server then stores.
        StubServers.backend().payOrder(order().get("id").getAsLong());
        String date = StubServers.backend().user(me).get("vipExpireDate").getAsString();
        assertTrue(Users.dialogWith("会员有效期至", 20).contains("支付成功，会员有效期至" + date));
    }

    @Test
    public void unpaidVipGivesNoVip() throws Exception {
        MemberActivity a = memberScreen();
        a.findViewById(R.id.tv_continue).performClick();
        assertFalse(order().get("paid").getAsBoolean());
        // After an unpaid result, the continue button must be enabled again and the server must
        // hold no expiry date.
        assertTrue(Phone.waitFor(() -> a.findViewById(R.id.tv_continue).isEnabled(), 10));
        assertFalse(StubServers.backend().user(me).has("vipExpireDate"));
    }

    @Test
    public void weChatCancelReachesTheCoinScreen() throws Exception {
        me = Users.register("Wes", UserProfile.Gender.MALE);
        Users.open(CoinActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle b = new Bundle();
        // The response, with errCode -2, is written into a Bundle that becomes the entry
        // activity's extras.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // The remaining extras imitate a message from the WeChat app: token key, content, SDK
        // version, package and a checksum extra. With them, the entry activity must show the
        // cancel dialog over the coin screen.
        Phone.start(new Intent(Phone.context(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm")));
        assertTrue(Users.dialogWith("已取消支付", 10).contains("已取消支付"));
    }

    @Test
    public void weChatPayWithoutWeChatInstalledIsRefused() throws Exception {
        me = Users.register("Wes", UserProfile.Gender.MALE);
        CoinActivity a = Users.open(CoinActivity.class);
        Phone.waitFor(() -> a.recyclerView.getChildCount() > 0, 10);
        // Choosing ll_wx as the channel before tapping a price row sends the purchase through
        // WeChat, which is absent on the test device.
        a.findViewById(R.id.ll_wx).performClick();
        a.recyclerView.getChildAt(0).performClick();
        assertTrue(Users.dialogWith("未安装微信", 10).contains("未安装微信"));
        // No order may reach the server; order() returns null after its wait.
        assertEquals(null, order());
    }

    @Test
    public void chatWithoutVipOrVideoOffersVip() throws Exception {
        long her = Users.register("Gina", UserProfile.Gender.FEMALE);
        me = Users.register("Gus", UserProfile.Gender.MALE);
        ResumeActivity a = Phone.start(new Intent(Phone.context(), ResumeActivity.class).putExtra("userid", her));
        Phone.waitFor(() -> Phone.texts(a).contains("Gina"), 10);
        a.findViewById(R.id.ll_chat).performClick();
        // The prompt is found by its headline and must also carry the daily limit text for
        // non-members.
        assertTrue(Users.dialogWith("开通会员即可畅聊", 10).toString().contains("非会员每天只能和5位用户聊天"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_vip).performClick();
        // The started intent is read from the profile activity's shadow. It must target
        // MemberActivity with the order source FREE_CHAT_DIRECTLY.
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FREE_CHAT_DIRECTLY", next.getStringExtra("EXTRA_STR_ORDER_FROM"));
    }
}
