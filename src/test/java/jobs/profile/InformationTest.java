/*
 * Tests the profile edit screen. open registers one user per test instance and opens
 * MyselfActivity. It then clicks the title row, follows to the InformationActivity that starts,
 * and waits for its adapter. tap lays out the recycler so view holders exist and clicks one
 * position, and myPhotos counts this user's photo records on the server. Menu rows are clicked
 * through Me.menu and notices are read through Me.toast.
 */
package jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import app.model.MediaInfo;
import app.model.UserProfile.Gender;
import app.util.ApiClient;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.AlbumActivity;
import com.obvetro.truer.ui.CropActivity;
import com.obvetro.truer.ui.InformationActivity;
import com.obvetro.truer.ui.MyselfActivity;
import host.Phone;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    /**
     * Zero means no user is registered yet. deleteAlbumPhoto sets this field itself before calling
     * open, so the photo it uploads belongs to the user the screen shows.
     */
    private long me;

    private InformationActivity open() throws Exception {
        if (me == 0) me = Me.register("Alice", Gender.FEMALE);
        MyselfActivity m = Phone.start(new Intent(Phone.context(), MyselfActivity.class));
        m.findViewById(R.id.rl_title).performClick();
        // followNext returns the activity the click started, which is cast to InformationActivity.
        InformationActivity a = (InformationActivity) Phone.followNext();
        // Takes that start off m's queue of activities started for a result.
        Shadows.shadowOf(m).getNextStartedActivityForResult();
        assertTrue(Phone.waitFor(() -> a.adapter != null, 10));
        return a;
    }

    private static void tap(InformationActivity a, int position) {
        RecyclerView r = a.findViewById(R.id.inform_recycler);
        // A RecyclerView makes no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition gives null and reading itemView throws.
        r.measure(0, 0);
        r.layout(0, 0, 2000, 400);
        r.findViewHolderForAdapterPosition(position).itemView.performClick();
        Phone.idle();
    }

    private long myPhotos() {
        // Counts the records in "photos" whose userId equals me; the count is 0 before any upload.
        return StubServers.backend().records("photos").stream().filter(x -> x.get("userId").getAsLong() == me).count();
    }

    /** I2: the nickname row opens an input; OK saves the new name on the server. */
    @Test
    public void editNickname() throws Exception {
        InformationActivity a = open();
        a.findViewById(R.id.layout_name).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(d).getView()).setText("Alicia");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Phone.waitFor(() -> Me.toast().contains("设置成功"), 10));
        assertEquals("Alicia", StubServers.backend().user(me).get("name").getAsString());
    }

    /** I3: "+" → album → 1:1 crop → the cropped picture is uploaded to the album on the server. */
    @Test
    public void uploadAlbumPhoto() throws Exception {
        InformationActivity a = open();
        // The position equal to photos.size() is one past the last entry, which is the "+" cell
        // described above.
        tap(a, a.photos.size());
        Me.menu("从相册选择");
        Intent album = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<MediaInfo> sel = new ArrayList<>();
        // A single selected item that points at a new 40 by 30 PNG.
        sel.add(new MediaInfo("1", ResumeTest.picture(), null, "100", "image/png", 40, 30, 0));
        // Delivers RESULT_OK with the selection to the album request; the activity is then
        // expected to start the crop, which is read next.
        Shadows.shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selections", sel));
        Intent crop = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        CropActivity c = Phone.start(crop);
        c.findViewById(R.id.btn_ok).performClick();
        // The crop activity's own result code and intent are delivered to a as the answer to the
        // crop request.
        Shadows.shadowOf(a).receiveResult(crop, Shadows.shadowOf(c).getResultCode(), Shadows.shadowOf(c).getResultIntent());
        // The screen's list must reach 2 while the server holds 1 photo for this user; the limit
        // is 20.
        assertTrue(Phone.waitFor(() -> myPhotos() == 1 && a.photos.size() == 2, 20));
    }

    /** I4: a photo's menu → delete removes it from the server. */
    @Test
    public void deleteAlbumPhoto() throws Exception {
        me = Me.register("Alice", Gender.FEMALE);
        // The photo is uploaded before the screen opens, so the list the screen loads already
        // holds it, and the count check confirms it is this user's.
        ApiClient.getInstance().uploadMomentImage(ResumeTest.picture(), null);
        assertEquals(1, myPhotos());
        InformationActivity a = open();
        // Position 1 is the uploaded photo; position 0 is the one the avatar test below taps.
        tap(a, 1);
        Me.menu("删除");
        assertTrue(Phone.waitFor(() -> myPhotos() == 0, 10));
    }

    /** I4 mistake: deleting the avatar with no album photo to promote is refused with a notice. */
    @Test
    public void deleteAvatarWithoutPhotosIsRefused() throws Exception {
        InformationActivity a = open();
        // This user has no album photo at this point, so deleting position 0 must give the refusal
        // notice.
        tap(a, 0);
        Me.menu("删除");
        assertTrue(Phone.waitFor(() -> Me.toast().contains("没有图片，无法删除头像"), 10));
    }
}
