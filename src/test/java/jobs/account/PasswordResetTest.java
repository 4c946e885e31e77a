/*
 * Walks the forgotten-password flow from the login screen. A phone screen requests a code, a
 * captcha screen checks it, and a password screen stores the new password, which the test then
 * reads from the stub backend. captcha() is the shared start of both tests and returns once the
 * backend holds a code for the number.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * Stops on the code-entry screen; the code itself is read from the stub backend, not delivered
     * by SMS.
     */
    private static Activity captcha(String phone) {
        LoginActivity login = Phone.start(new Intent(Phone.context(), LoginActivity.class));
        login.findViewById(R.id.tv_forget).performClick();
        Activity phoneScreen = Phone.followNext();
        Acct.type(phoneScreen, R.id.et_phone, phone);
        phoneScreen.findViewById(R.id.next_include).performClick();
        Activity captcha = Phone.followNext();
        assertTrue(Phone.waitFor(() -> StubServers.backend().smsCode("+86" + phone) != null, 10));
        return captcha;
    }

    /** A12: forgotten password: phone, SMS code, new password; the server keeps the new password. */
    @Test
    public void resetBySms() throws Exception {
        String phone = Acct.newPhone();
        long id = Acct.register(phone, "old");
        Activity captcha = captcha(phone);
        Acct.type(captcha, R.id.et_verifyCode, StubServers.backend().smsCode("+86" + phone));
        captcha.findViewById(R.id.next_include).performClick();
        Activity pass = Phone.next(10);
        Acct.type(pass, R.id.et_password, "newpass");
        pass.findViewById(R.id.next_include).performClick();
        assertTrue(Phone.waitFor(pass::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pass).getResultCode());
        // The backend stores the MD5 of the password, the same hashing Acct.register uses, so the
        // check compares against md5 of the new one.
        assertEquals(AppCompatDelegateImpl.Helpers.md5("newpass"), StubServers.backend().user(id).get("password").getAsString());
    }

    /** A12: a wrong code is refused. */
    @Test
    public void wrongCode() throws Exception {
        String phone = Acct.newPhone();
        Acct.register(phone, "old");
        Activity captcha = captcha(phone);
        // Picks a code sure to differ from the one sent: 000000, unless that happens to be the
        // real code, in which case 111111.
        Acct.type(captcha, R.id.et_verifyCode, "000000".equals(StubServers.backend().smsCode("+86" + phone)) ? "111111" : "000000");
        captcha.findViewById(R.id.next_include).performClick();
        assertTrue(Phone.waitFor(() -> Acct.dialog() != null && Phone.texts(Acct.dialog()).contains("验证码不正确"), 10));
        // A refused code keeps the flow on the captcha screen, so no further activity is started.
        assertEquals(null, Acct.nextStarted());
    }
}
