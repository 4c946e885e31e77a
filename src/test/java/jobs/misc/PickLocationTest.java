/*
 * PositionActivity tests: open() grants both location permissions and simulates a GPS fix at
 * 22.5431,114.0579 before starting the activity, so the nearby list can fill from that point. The
 * tests cover picking a search hit and returning it as the activity result, and taps on locate and
 * search before any fix. They also cover the bottom panel's height without a keyboard and a search
 * with no text.
 */
package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PositionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class PickLocationTest {
    static PositionActivity open() {
        shadowOf(Misc.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(22.5431);
        at.setLongitude(114.0579);
        // The fix is simulated before Phone.start, so a position already exists when the activity
        // asks for one.
        shadowOf((LocationManager) Misc.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
        return Phone.start(new Intent(Phone.context(), PositionActivity.class));
    }

    /** J2: the nearby list shows where I am; a search hit picked and sent goes back to the chat with its place. */
    @Test
    public void pickAndSend() {
        PositionActivity p = open();
        ListView list = p.findViewById(R.id.lv_aroundList);
        assertTrue(Phone.waitFor(() -> list.getChildCount() > 0, 5));
        // The nearby row is labelled with the coordinates at six decimals, e.g. 22.5431 becomes
        // 22.543100.
        assertTrue(Phone.texts(list).contains("22.543100,114.057900"));
        ((EditText) p.findViewById(R.id.et_search)).setText("Coffee");
        p.findViewById(R.id.iv_search).performClick();
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("Coffee"), 5));
        // Selects the first row; Phone.idle lets the click finish so that row's rl_select marker
        // becomes visible.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Phone.idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rl_select).getVisibility());
        p.findViewById(R.id.rl_send).performClick();
        assertTrue(Phone.waitFor(p::isFinishing, 5));
        // Sending finishes with RESULT_OK and an intent carrying the address, the latitude and the
        // path of an image file that must exist.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        Intent back = shadowOf(p).getResultIntent();
        // The address returned is the coordinate label, not the search word.
        assertEquals("22.543100,114.057900", back.getStringExtra("address"));
        assertEquals(22.5431, back.getDoubleExtra("latitude", 0), 1e-9);
        assertTrue(new java.io.File(back.getStringExtra("picpath")).isFile());
    }

    /** J2 before the first fix: "back to where I am" and a search wait for the position instead of crashing. */
    @Test
    public void tapsBeforeTheFirstFix() {
        shadowOf(Misc.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // No fix is simulated here, so both taps happen while the activity has no position.
        PositionActivity p = Phone.start(new Intent(Phone.context(), PositionActivity.class));
        p.findViewById(R.id.iv_backToCur).performClick();
        ((EditText) p.findViewById(R.id.et_search)).setText("Coffee");
        p.findViewById(R.id.iv_search).performClick();
        assertFalse(p.isFinishing());
    }

    /** J2 with no keyboard up: the result panel keeps its low height and is not raised. */
    @Test
    public void panelStaysLowWithoutTheKeyboard() {
        PositionActivity p = open();
        Phone.waitFor(() -> false, 1);
        // The expected height is 150 dp converted to pixels by dp2px, checked after a one-unit
        // pause.
        assertEquals(AppCompatDelegateImpl.Helpers.dp2px(150f), p.findViewById(R.id.ll_bottom).getLayoutParams().height);
    }

    /** J2: searching with nothing typed asks for a place. */
    @Test
    public void emptySearch() {
        PositionActivity p = open();
        p.findViewById(R.id.iv_search).performClick();
        // Misc.toast joins the texts of the latest toast's own view, so contains finds the hint
        // inside it.
        assertTrue(Misc.toast().contains(p.getString(R.string.position_pls_input)));
    }
}
