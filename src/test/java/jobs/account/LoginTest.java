/*
 * Exercises login against the stub servers. It covers the landing screen's agreement gate,
 * password and SMS login, and refused input. It also covers two ways a session ends from the
 * server side: a password changed elsewhere and a kick from the chat server. Each test registers a
 * fresh phone number through Acct and drives real activities through Phone. Because the app's
 * network work runs on background threads, the tests then poll shared preferences, started intents
 * and broadcasts.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obvetro.truer.R;
import com.obvetro.truer.service.IMService;
import com.obvetro.truer.ui.LoginActivity;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.truer.ui.MyselfActivity;
import com.obvetro.truer.ui.TruerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.AppPreferences;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shadow of the test's application, which records the service starts and broadcasts that the
     * tests read back.
     */
    private static ShadowApplication app() { return Shadows.shadowOf((Application) Phone.context()); }

    /** A4: "我的" while logged out opens the landing; login needs the agreement ticked; a login reopens "我的". */
    @Test
    public void landingNeedsAgreementAndReturnsToTheAskingScreen() {
        Phone.start(new Intent(Phone.context(), MyselfActivity.class));
        // Opening 我的 while logged out is expected to start the landing screen within five seconds.
        Activity truer = Phone.next(5);
        assertTrue(truer instanceof TruerActivity);
        truer.findViewById(R.id.truer_login).performClick();
        // Without the agreement ticked, tapping login only shows a dialog asking for consent and
        // starts nothing.
        assertTrue(Phone.texts(Acct.dialog()).contains("同意"));
        assertEquals(null, Acct.nextStarted());
        truer.findViewById(R.id.iv_agree).performClick();
        truer.findViewById(R.id.truer_login).performClick();
        Intent login = Acct.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Feeds a successful result from the login screen back to the landing, which should then
        // start MyselfActivity and finish itself.
        Shadows.shadowOf(truer).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(MyselfActivity.class.getName(), Acct.nextStarted().getComponent().getClassName());
        assertTrue(truer.isFinishing());
    }

    /** A5: phone + password log in: result OK, logged-in state saved, ACTION_LOGIN_SUC sent, IMService started. */
    @Test
    public void loginWithPassword() throws Exception {
        String phone = Acct.newPhone();
        long id = Acct.register(phone, "secret1");
        LoginActivity login = Phone.start(new Intent(Phone.context(), LoginActivity.class));
        // register leaves the app logged in, so the test logs out first to make the login below do
        // the work.
        MainActivity.logout(login);
        while (app().getNextStartedService() != null) ;
        Acct.type(login, R.id.et_phone, phone);
        Acct.type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.next_include).performClick();
        // The login request runs off the main thread, so the test polls until the screen finishes,
        // for up to ten seconds.
        assertTrue(Phone.waitFor(login::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        // The stored user id must match the id the stub backend assigned at registration.
        assertEquals(id, AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID"));
        assertTrue(AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND"));
        assertTrue(app().getBroadcastIntents().stream().anyMatch(i -> "ACTION_LOGIN_SUC".equals(i.getAction())));
        assertEquals(IMService.class.getName(), app().getNextStartedService().getComponent().getClassName());
    }

    /** A5: a wrong password shows the server's refusal and stays on the screen. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = Acct.newPhone();
        Acct.register(phone, "secret1");
        LoginActivity login = Phone.start(new Intent(Phone.context(), LoginActivity.class));
        MainActivity.logout(login);
        Acct.type(login, R.id.et_phone, phone);
        Acct.type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.next_include).performClick();
        // The refusal text comes from the server and shows in a dialog; the screen must not
        // finish.
        assertTrue(Phone.waitFor(() -> Acct.dialog() != null && Phone.texts(Acct.dialog()).contains("账号或密码错误"), 10));
        assertTrue(!login.isFinishing());
    }

    /** A6: SMS login: the code sent to the phone logs the user in. */
    @Test
    public void loginWithSmsCode() throws Exception {
        String phone = Acct.newPhone();
        long id = Acct.register(phone, "secret1");
        LoginActivity login = Phone.start(new Intent(Phone.context(), LoginActivity.class));
        MainActivity.logout(login);
        // tv_switch changes the form to SMS login and tv_count asks the backend for a code. The
        // stub keeps that code, and the test reads it back instead of receiving an SMS.
        login.findViewById(R.id.tv_switch).performClick();
        Acct.type(login, R.id.et_phone, phone);
        login.findViewById(R.id.tv_count).performClick();
        assertTrue(Phone.waitFor(() -> StubServers.backend().smsCode("+86" + phone) != null, 10));
        Acct.type(login, R.id.et_verifyCode, StubServers.backend().smsCode("+86" + phone));
        login.findViewById(R.id.next_include).performClick();
        assertTrue(Phone.waitFor(login::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals(id, AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID"));
    }

    /** A6: an unregistered number gets no code. */
    @Test
    public void smsCodeForUnregisteredNumber() {
        // Nothing registers this number, so the backend must refuse it and store no code.
        String phone = Acct.newPhone();
        LoginActivity login = Phone.start(new Intent(Phone.context(), LoginActivity.class));
        login.findViewById(R.id.tv_switch).performClick();
        Acct.type(login, R.id.et_phone, phone);
        login.findViewById(R.id.tv_count).performClick();
        assertTrue(Phone.waitFor(() -> Acct.dialog() != null && Phone.texts(Acct.dialog()).contains("该手机号尚未注册"), 10));
        assertEquals(null, StubServers.backend().smsCode("+86" + phone));
    }

    /** A7: the password was changed on another device; the next start sends the user to the login screen with a notice. */
    @Test
    public void staleSessionGoesToLogin() throws Exception {
        // crowd registers four other users first. Registering the test account then leaves the app
        // logged in with the old password.
        Acct.crowd();
        String phone = Acct.newPhone();
        Acct.register(phone, "secret1");
        // Changes the password directly on the stub's HTTP endpoint, as another device would, so
        // the app's saved credentials no longer match.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServers.httpPort() + "/api/users/modifyPassword").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"phoneNumber\":\"+86" + phone + "\",\"password\":\"other\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        // The launcher is started, then MainActivity directly; between them the app is expected to
        // start LoginActivity with a notice.
        Phone.start(Phone.launcherIntent());
        Phone.start(new Intent(Phone.context(), MainActivity.class));
        Intent[] login = new Intent[1];
        // Each call pops one started intent, so intents without a component or for other screens
        // are passed over until LoginActivity appears.
        assertTrue(Phone.waitFor(() -> (login[0] = Acct.nextStarted()) != null && login[0].getComponent() != null
                && login[0].getComponent().getClassName().equals(LoginActivity.class.getName()), 10));
        assertEquals("账号或密码错误", login[0].getStringExtra("EXTRA_STR_NOTICE"));
        // the app logs out on its own thread right after starting the login screen
        assertTrue(Phone.waitFor(() -> !AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND"), 5));
    }

    /** A8: the chat server says the account logged in elsewhere (cmd 7): login screen with a notice, logged out. */
    @Test
    public void forcedOffline() throws Exception {
        Acct.crowd();
        long id = Acct.register(Acct.newPhone(), "secret1");
        Phone.start(new Intent(Phone.context(), MainActivity.class));
        // IMService is built and started by hand so it connects to the stub chat server. The test
        // waits until that server sees the user online before kicking.
        Robolectric.buildService(IMService.class).create().startCommand(0, 1);
        assertTrue(Phone.waitFor(() -> StubServers.chat().isOnline(id), 10));
        StubServers.chat().kick(id);
        Intent[] login = new Intent[1];
        assertTrue(Phone.waitFor(() -> (login[0] = Acct.nextStarted()) != null && login[0].getComponent() != null
                && login[0].getComponent().getClassName().equals(LoginActivity.class.getName()), 10));
        assertEquals("你的账号已在其他设备登录", login[0].getStringExtra("EXTRA_STR_NOTICE"));
        // Unlike the stale-session case, the logged-out flag is read right away, once the login
        // intent has been seen.
        assertTrue(!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND"));
    }
}
