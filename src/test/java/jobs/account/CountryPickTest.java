/*
 * Drives the country-code picker from the login screen to a search screen and back, checking that
 * the chosen code shows on the login screen and that the picker closes.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;
import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class CountryPickTest {
    /** A13: on the login screen the code sheet's search finds "+886"; the picked row's code is shown on the login screen. */
    @Test
    public void pickedCodeReachesLoginScreen() {
        Activity launcher = Phone.start(Phone.launcherIntent());
        Phone.click(Acct.dialog(), "同意");
        Phone.answerPermissions(launcher, true);
        // The result is not asserted: if the flag never turns true within 20 seconds, the test
        // goes on anyway.
        Phone.waitFor(() -> AppPreferences.getInstance().getBoolean("KEY_BOL_INIT_COUNTRYCODE"), 20);
        LoginActivity login = Phone.start(new Intent(Phone.context(), LoginActivity.class));
        login.findViewById(R.id.tv_code).performClick();
        Phone.idle();
        // The sheet's content view holds one root layout; its first child is clicked, and the
        // activity that click starts is then started by followNext.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) Acct.dialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(0).performClick();
        Activity search = Phone.followNext();
        ((EditText) search.findViewById(R.id.et_search)).setText("+886");
        ListView list = search.findViewById(R.id.lv_searchResult);
        // Results arrive asynchronously, so the list is polled until a row reads Taiwan; the first
        // row is then the one tapped.
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("Taiwan"), 10));
        list.getChildAt(0).performClick();
        assertTrue(Phone.waitFor(() -> login.countryCodeText.getText().toString().contains("886"), 10));
        // Picking a row must finish the search screen and leave no sheet dialog showing.
        assertTrue(search.isFinishing());
        assertEquals(null, Acct.dialog());
    }
}
