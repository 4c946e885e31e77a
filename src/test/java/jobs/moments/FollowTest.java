/*
 * Tests FollowActivity in the two modes chosen by its EXTRA_STR_TYPE extra. "MyMoment" lists the
 * logged-in account's own moments, and "OneMoment" shows the single moment whose id is in
 * EXTRA_LON_MOMENTID. Each test posts through Users as a fresh account, starts the activity with
 * Phone, and waits for the text to appear before acting.
 */
package jobs.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    /** D8 + D10: my moments list, then a long press and OK delete the moment on the server and remove its row. */
    @Test
    public void myMomentsAndDelete() throws Exception {
        long me = Users.login("13900000801", "Eve");
        long id = Users.post("Mine to delete", null);
        FollowActivity list = Phone.start(new Intent(Phone.context(), FollowActivity.class).putExtra("EXTRA_STR_TYPE", "MyMoment"));
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("Mine to delete"), 20));
        // Position 0 holds the only moment this account posted, so the long press targets it and
        // brings up the warning dialog read next.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(warning.getWindow().getDecorView()).contains(list.getString(R.string.warning_sure_del_moment)));
        warning.findViewById(R.id.btn_ok).performClick();
        // lastMomentOf returns -1 once the stub server holds no moment by this user.
        assertTrue(Phone.waitFor(() -> Users.lastMomentOf(me) == -1, 10));
        // Checked apart from the server, since removing the row and showing the empty layout
        // happen in the app itself.
        assertTrue(Phone.waitFor(() -> list.moments.isEmpty() && list.emptyLayout.isShown(), 10));
    }

    /** D9: one moment opened by its id (as a chat quote does) shows its text. */
    @Test
    public void oneMoment() throws Exception {
        Users.login("13900000802", "Fay");
        long id = Users.post("Quoted moment", null);
        FollowActivity one = Phone.start(new Intent(Phone.context(), FollowActivity.class).putExtra("EXTRA_STR_TYPE", "OneMoment").putExtra("EXTRA_LON_MOMENTID", id));
        assertTrue(Phone.waitFor(() -> Phone.texts(one).contains("Quoted moment"), 20));
        assertEquals(id, one.moments.get(0).momentId);
    }
}
