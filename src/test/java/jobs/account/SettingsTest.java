package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.truer.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPreferences;
import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static void confirm(int button) throws Exception {
        Acct.register(Acct.newPhone(), "secret1");
        Activity settings = Phone.start(new Intent(Phone.context(), SettingsActivity.class));
        settings.findViewById(button).performClick();
        Phone.click(Acct.dialog(), "确定");
        Intent[] main = new Intent[1];
        assertTrue(Phone.waitFor(() -> (main[0] = Acct.nextStarted()) != null, 10));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(-1L, AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID"));
        assertTrue(!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND"));
    }

    /** A14: "退出" logs out on this device and goes back to the main screen. */
    @Test
    public void logoutOnThisDevice() throws Exception { confirm(R.id.settings_logout); }

    /** A15: "注销" logs out on the server, then here, and goes back to the main screen. */
    @Test
    public void logoutOnTheServer() throws Exception { confirm(R.id.settings_writeoff); }
}
