/*
 * Repeats the first start so the country table is seeded, then types into SearchActivity's field
 * and polls the result list. A name prefix must list China, and a calling code with "+" must list
 * Taiwan.
 */
package jobs.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;
import host.Phone;

/** The country search of the login and registration screens, over the country codes the first start seeds. */
@RunWith(RobolectricTestRunner.class)
public class CountrySearchTest {
    @Test
    public void findsCountriesByNameAndByCallingCode() {
        // The table is filled only after consent and the permission, so both steps come before the
        // search opens.
        Activity launcher = Phone.start(Phone.launcherIntent());
        Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        Phone.answerPermissions(launcher, true);
        // The result of this wait is not asserted; if seeding does not finish, the searches below
        // fail instead.
        Phone.waitFor(() -> AppPreferences.getInstance().getBoolean("KEY_BOL_INIT_COUNTRYCODE"), 20);
        Activity search = Phone.start(new Intent(Phone.context(), SearchActivity.class));
        ListView list = search.findViewById(R.id.lv_searchResult);
        ((EditText) search.findViewById(R.id.et_search)).setText("Chin");
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("China"), 10));
        ((EditText) search.findViewById(R.id.et_search)).setText("+886");
        // The same field also takes a calling code with its leading "+".
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("Taiwan"), 10));
    }
}
