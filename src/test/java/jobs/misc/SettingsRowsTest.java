package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    static View row(SettingsActivity s, int i) {
        RecyclerView rcv = s.findViewById(R.id.rcv);
        rcv.scrollToPosition(i);
        Phone.idle();
        return rcv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** J4/K1: the "hide my location" toggle is stored on the server (the server then leaves my distance out for others). */
    @Test
    public void hideLocation() throws Exception {
        long me = Misc.register("13700000101", "secret1");
        SettingsActivity s = Phone.start(new Intent(Phone.context(), SettingsActivity.class));
        View r = row(s, 1);
        assertEquals(s.getString(R.string.settings_location), ((android.widget.TextView) r.findViewById(R.id.tv_title)).getText().toString());
        r.findViewById(R.id.customToggleButton).performClick();
        assertTrue(Phone.waitFor(() -> StubServers.backend().user(me).has("disableLocationDisplay")
                && StubServers.backend().user(me).get("disableLocationDisplay").getAsBoolean(), 10));
        assertTrue(Phone.waitFor(() -> Misc.toast().contains(s.getString(R.string.setting_ok)), 5));
    }

    /** K2: the contact row is there (the server sets the service contacts) and opens the contact menu (its rows stay empty: AppUtils.findKeyValue checks a hidden regex). */
    @Test
    public void contactService() throws Exception {
        Misc.register("13700000102", "secret1");
        SettingsActivity s = Phone.start(new Intent(Phone.context(), SettingsActivity.class));
        View r = row(s, 3);
        assertEquals(s.getString(R.string.settings_contact_us), ((android.widget.TextView) r.findViewById(R.id.tv_title)).getText().toString());
        r.performClick();
        Phone.idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
