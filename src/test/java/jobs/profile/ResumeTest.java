/*
 * Tests another user's profile page and the report screen. openOther registers Bob and sets the id
 * 778899 on his profile while he is logged in. It then registers Alice, who becomes the viewer,
 * and opens Bob's ResumeActivity. The tests cover the member-only copy of that id, blacklisting
 * and reporting through the "more" menu, and a report refused for lack of a reason. albumResult
 * and picture are helpers used by other tests in the package; they build a selection broadcast and
 * a real PNG file.
 */
package jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RadioButton;
import android.widget.EditText;

import app.model.ErrorInfo;
import app.model.MediaInfo;
import app.model.UserProfile;
import app.model.UserProfile.Gender;
import app.util.ApiClient;
import com.google.gson.JsonObject;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformActivity;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.ResumeActivity;
import host.Phone;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    /**
     * other is Bob and me is Alice; openOther sets both, and me is the logged-in user afterwards.
     */
    private long other, me;

    /** Another user with a QQ id, then me (logged in); opens the other's profile as the app does. */
    private ResumeActivity openOther() throws Exception {
        other = Me.register("Bob", Gender.MALE);
        // Bob's profile is fetched and changed while he is still the logged-in user, so this must
        // come before Alice registers.
        UserProfile p = ApiClient.getInstance().getLoginUser(new ErrorInfo());
        p.qq = "778899";
        ApiClient.getInstance().modifyUser(p);
        me = Me.register("Alice", Gender.FEMALE);
        Intent i = new Intent(Phone.context(), ResumeActivity.class).putExtra("userid", other);
        ResumeActivity a = Phone.start(i);
        // Waits until both the viewer and the viewed user are loaded and "Bob" is on screen.
        assertTrue(Phone.waitFor(() -> a.myUser != null && a.user != null && Phone.texts(a).contains("Bob"), 10));
        return a;
    }

    private static List<String> dialogTexts() {
        // Collects every text in the latest dialog's window; getLatestDialog returning null would
        // throw here.
        return Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** I7: a non-member who taps QQ is sent to the membership page; a member gets the id copied. */
    @Test
    public void copyQqNeedsVip() throws Exception {
        ResumeActivity a = openOther();
        a.findViewById(R.id.iv_qq).performClick();
        // As a non-member, the tap starts MemberActivity and copies nothing.
        assertEquals(MemberActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        StubServers.backend().setVip(me, 30);
        // The VIP flag is set on the server and then brought into the app by a relogin, so a new
        // activity b is started to read it.
        Me.relogin();
        ResumeActivity b = Phone.start(new Intent(Phone.context(), ResumeActivity.class).putExtra("userid", other));
        assertTrue(Phone.waitFor(() -> b.myUser != null && b.user != null, 10));
        b.findViewById(R.id.iv_qq).performClick();
        Phone.idle();
        // The clipboard is a system service, so reading it through a gives what b copied.
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("778899", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("QQ号778899已复制"));
    }

    /** I12: "more" → blacklist stores the pair on the server. */
    @Test
    public void blacklistUser() throws Exception {
        ResumeActivity a = openOther();
        a.findViewById(R.id.iv_more).performClick();
        Me.menu("拉黑");
        // The blacklist record must pair Alice as user with Bob as blackUser; it is polled with a
        // limit of 10.
        assertTrue(Phone.waitFor(() -> StubServers.backend().records("blacklists").stream()
                .anyMatch(x -> x.get("user").getAsLong() == me && x.get("blackUser").getAsLong() == other), 10));
    }

    /** I11: "more" → report opens the report screen; a reason, a message and a picture reach the server. */
    @Test
    public void reportUserWithPicture() throws Exception {
        ResumeActivity a = openOther();
        a.findViewById(R.id.iv_more).performClick();
        Me.menu("举报");
        // Phone.next(5) gives the activity the menu click started.
        InformActivity r = (InformActivity) Phone.next(5);
        ((RadioButton) r.findViewById(R.id.inform_rb2)).setChecked(true);
        ((EditText) r.findViewById(R.id.inform_message)).setText("spam links");
        // The picture reaches r as the album's broadcast built by albumResult, without opening the
        // album.
        r.sendBroadcast(albumResult(picture()));
        Phone.idle();
        r.findViewById(R.id.inform_put).performClick();
        assertTrue(Phone.waitFor(() -> Me.toast().contains("提交成功"), 20));
        JsonObject rep = StubServers.backend().records("reports").stream()
                .filter(x -> x.getAsJsonObject("reportUser").get("id").getAsLong() == me).findFirst().get();
        // Picking inform_rb2 must store the report type AD_SALES.
        assertEquals("AD_SALES", rep.get("userReportType").getAsString());
        assertEquals("spam links", rep.get("reportContent").getAsString());
        String url = rep.getAsJsonArray("reportPhotos").get(0).getAsJsonObject().get("imageUrl").getAsString();
        // The first report photo's URL is cut from "dt/" onward to get the object key, and that
        // object must exist on the server.
        assertTrue(url, StubServers.object(url.substring(url.indexOf("dt/"))) != null);
    }

    /** I11 mistake: submitting without a reason shows an error dialog and stores nothing. */
    @Test
    public void reportWithoutReasonIsRefused() throws Exception {
        Me.register("Alice", Gender.FEMALE);
        // Opened directly for user id 1, with no reason or message filled in.
        InformActivity r = Phone.start(new Intent(Phone.context(), InformActivity.class).putExtra("userid", 1L));
        // The count before the click is recorded, so the check allows for records left by earlier
        // activity.
        int before = StubServers.backend().records("reports").size();
        r.findViewById(R.id.inform_put).performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("我知道了"), 10));
        assertEquals(before, StubServers.backend().records("reports").size());
    }

    /** The album's answer as AlbumActivity broadcasts it. */
    static Intent albumResult(String path) {
        ArrayList<MediaInfo> sel = new ArrayList<>();
        sel.add(new MediaInfo("1", path, null, "100", "image/png", 40, 30, 0));
        // A broadcast with action ACTION_MEDIA_INFO and the one-item list under "selections".
        return new Intent("ACTION_MEDIA_INFO").putExtra("selections", sel);
    }

    /** A picture on the phone's storage. */
    static String picture() throws Exception {
        // System.nanoTime in the name keeps the files from separate calls apart.
        File f = new File(Phone.context().getExternalFilesDir(null), "pic" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 ARGB_8888 bitmap with all pixels zero, written as PNG; PNG is lossless,
            // so the quality of 100 changes nothing.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }
}
