/*
 * Tests the head video flow against the server. video writes a 4096-byte file of zeros with an
 * .mp4 name into the app's external files directory. One test sends a cover and a clip to the
 * verify dialog of MyselfActivity and checks that a PENDING record and the uploaded object appear.
 * The other uploads a clip for one user through ApiClient and approves it. It then checks that a
 * second user is sent to MemberActivity, and reaches PlayVidActivity only after becoming a member.
 */
package jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import app.model.UserProfile.Gender;
import app.util.ApiClient;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.MyselfActivity;
import com.obvetro.truer.ui.PlayVidActivity;
import com.obvetro.truer.ui.ResumeActivity;
import host.Phone;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HeadVideoTest {
    /** A recorded clip on the phone's storage. */
    static String video() throws Exception {
        // System.nanoTime in the name keeps the files from separate calls apart.
        File f = new File(Phone.context().getExternalFilesDir(null), "rec" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        return f.getAbsolutePath();
    }

    /** I5: the verify dialog takes the recorder's clip, uploads it and the cover, and the server holds it for review. */
    @Test
    public void submitHeadVideo() throws Exception {
        long me = Me.register("Alice", Gender.FEMALE);
        MyselfActivity m = Phone.start(new Intent(Phone.context(), MyselfActivity.class));
        // The loaded user fills in after the start, so this waits, with a limit of 10, for m.user
        // before any click.
        assertTrue(Phone.waitFor(() -> m.user != null, 10));
        m.findViewById(R.id.video_layout).performClick();
        Phone.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The broadcast is sent only after the dialog exists, and it carries both the cover path
        // and the clip path. Phone.idle delivers it before OK is clicked.
        m.sendBroadcast(new Intent("ACTION_VIDEO_SUC").putExtra("picpath", ResumeTest.picture()).putExtra("vidpath", video()));
        Phone.idle();
        d.findViewById(R.id.tv_ok).performClick();
        // The upload and the request finish after the click returns, so the server's videos are
        // polled, with a limit of 30, for a PENDING record with this user's id.
        assertTrue(Phone.waitFor(() -> StubServers.backend().records("videos").stream()
                .anyMatch(v -> v.get("userId").getAsLong() == me && v.get("status").getAsString().equals("PENDING")), 30));
        assertTrue(Phone.waitFor(() -> Phone.texts(m).contains("审核中"), 5));
        // The stored URL is cut from "dt/" onward to get the object key; if "dt/" is missing,
        // indexOf gives -1 and substring throws.
        String url = StubServers.backend().records("videos").stream().filter(v -> v.get("userId").getAsLong() == me).findFirst().get().get("videoUrl").getAsString();
        assertTrue(StubServers.object(url.substring(url.indexOf("dt/"))).length > 0);
    }

    /** I6: another user's approved head video opens for a member only; others get the membership page. */
    @Test
    public void watchHeadVideoNeedsVip() throws Exception {
        long bob = Me.register("Bob", Gender.MALE);
        ApiClient api = ApiClient.getInstance();
        // The upload token is refreshed once, before both uploads.
        api.refreshUploadToken();
        String v = api.uploadFileToOss(new File(video()), ApiClient.UploadDir.videoAuth, null, ApiClient.MediaType.Video);
        String t = api.uploadFileToOss(new File(ResumeTest.picture()), ApiClient.UploadDir.videoAuth, null, ApiClient.MediaType.Pic);
        // The request is sent with the clip URL and the cover URL returned above, while Bob, the
        // last user registered, is logged in.
        api.requestHeadVideoAuth(v, t);
        StubServers.backend().authorizeVideos(bob);
        // Registering Alice makes her the logged-in user, so Bob's profile is now viewed by her as
        // a non-member.
        long me = Me.register("Alice", Gender.FEMALE);
        Intent open = new Intent(Phone.context(), ResumeActivity.class).putExtra("userid", bob);
        ResumeActivity a = Phone.start(open);
        assertTrue(Phone.waitFor(() -> a.myUser != null && a.findViewById(R.id.rl_vidAuth).isShown(), 10));
        a.findViewById(R.id.rl_vidAuth).performClick();
        assertEquals(MemberActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        StubServers.backend().setVip(me, 30);
        // The VIP state is set on the server, then a relogin brings it into the app. The same
        // intent is then started again as a new activity.
        Me.relogin();
        ResumeActivity b = Phone.start(open);
        assertTrue(Phone.waitFor(() -> b.myUser != null && b.findViewById(R.id.rl_vidAuth).isShown(), 10));
        b.findViewById(R.id.rl_vidAuth).performClick();
        Intent play = Shadows.shadowOf(b).getNextStartedActivity();
        assertEquals(PlayVidActivity.class.getName(), play.getComponent().getClassName());
        // The player's thumbnail extra must be the exact URL the cover upload returned.
        assertEquals(t, play.getStringExtra("vid_thumb_url"));
    }
}
