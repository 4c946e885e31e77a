/*
 * Starts the app from the launcher intent and answers the privacy dialog. Agreeing stores the
 * consent flag; after the permission is granted, the test waits for the country-code seeding flag
 * and reads two calling codes from ScannerDatabase. "暂不使用" finishes the launcher activity.
 */
package jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.ScannerDatabase;
import app.util.AppPreferences;
import host.Phone;

/** A1: the first start from the launcher: privacy consent, the permission, the init thread. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {
    @Test
    public void agreeingStoresConsentAsksPermissionAndSeedsCountryCodes() {
        Activity launcher = Phone.start(Phone.launcherIntent());
        // The latest dialog right after the launch is the consent dialog, as the title check
        // confirms.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Phone.texts(dialog).contains("用户协议与隐私政策"));
        Phone.click(dialog, "同意");
        assertTrue(AppPreferences.getInstance().getBoolean("KEY_BOL_SHOW_PRIVACY"));
        Phone.answerPermissions(launcher, true);
        // Seeding runs off the main thread and sets KEY_BOL_INIT_COUNTRYCODE when done, so the
        // flag is polled with a limit of 20.
        assertTrue(Phone.waitFor(() -> AppPreferences.getInstance().getBoolean("KEY_BOL_INIT_COUNTRYCODE"), 20));
        ScannerDatabase db = new ScannerDatabase(Phone.context()).open();
        assertEquals(86, db.getAreaCode("China"));
        assertEquals(1, db.getAreaCode("United States")); // no exact name: "United States of America" contains it
    }

    @Test
    public void notNowClosesTheApp() {
        Activity launcher = Phone.start(Phone.launcherIntent());
        Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不使用");
        assertTrue(launcher.isFinishing());
    }
}
