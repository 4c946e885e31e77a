/*
 * Tests video and voice moments in FollowActivity's own-moments list, and the voice recorder
 * reached from its camera icon. The moments are built by hand and published through ApiClient. The
 * voice moment first uploads a small file that begins with the AMR header, so the played copy can
 * be compared byte for byte. The recording tests open the record dialog and tap its record button
 * twice, to start and then stop, before the stub server's stored object is checked.
 */
package jobs.moments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;
import com.obvetro.truer.ui.PlayVidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import app.model.Moment;
import app.recorder.AudioRecorder;
import app.util.ApiClient;
import app.util.AppUtils;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * The AMR file header followed by filler text. Playback and upload results are compared
     * against these exact bytes.
     */
    static final byte[] AMR = "#!AMR\nvoice".getBytes();

    static FollowActivity mine() {
        FollowActivity list = Phone.start(new Intent(Phone.context(), FollowActivity.class).putExtra("EXTRA_STR_TYPE", "MyMoment"));
        // Waits for at least one row, since the list loads from the server after the activity
        // starts.
        assertTrue(Phone.waitFor(() -> !list.moments.isEmpty(), 20));
        return list;
    }

    static long post(Moment m) throws Exception {
        return ApiClient.getInstance().publishMoment(m).momentId;
    }

    /** D3: a tap on my video moment opens the player with its URL. */
    @Test
    public void playVideo() throws Exception {
        Users.login("13900000921", "Ivy");
        Moment m = new Moment();
        m.momentType = Moment.MomentType.VIDEO;
        // MomentBody and VideoBody are inner classes, so they are created through the moment
        // instance m.
        m.body = m.new MomentBody();
        m.body.video = m.new VideoBody();
        // The test checks that this URL reaches the player's intent as vid_url unchanged.
        m.body.video.videoUrl = "http://127.0.0.1:1/v.mp4";
        post(m);
        FollowActivity list = mine();
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/v.mp4", next.getStringExtra("vid_url"));
        PlayVidActivity play = Phone.start(next);
        assertTrue(!play.isFinishing() && play.player.isShown());
    }

    /** D4: a tap on my voice moment downloads the clip and plays it with the animation. */
    @Test
    public void playVoice() throws Exception {
        Users.login("13900000922", "Joy");
        File f = new File(Phone.context().getCacheDir(), "v.amr");
        Files.write(f.toPath(), AMR);
        Moment m = new Moment();
        m.momentType = Moment.MomentType.AUDIO;
        m.body = m.new MomentBody();
        m.body.audio = m.new AudioBody();
        // Refreshes the upload token before uploading, as Users.post does for pictures.
        ApiClient.getInstance().refreshUploadToken();
        m.body.audio.voiceUrl = ApiClient.getInstance().uploadFileToOss(f, ApiClient.UploadDir.moment, null, ApiClient.MediaType.Voice);
        m.body.audio.duration = 4;
        post(m);
        // Tells Robolectric's media player that every source lasts 4000 ms and prepares with 0 ms
        // delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        FollowActivity list = mine();
        FollowActivity.MomentAdapter.VoiceHolder row = (FollowActivity.MomentAdapter.VoiceHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        row.itemView.performClick();
        // An AnimationDrawable on the row's voice icon marks that the clip is playing.
        assertTrue(Phone.waitFor(() -> row.voiceImage.getDrawable() instanceof AnimationDrawable, 15));
        assertTrue(AppUtils.player.isPlaying());
        // The file at AppUtils.playingSoundPath must hold the uploaded bytes, so the clip played
        // is the one stored on the server.
        assertArrayEquals(AMR, Files.readAllBytes(new File(AppUtils.playingSoundPath).toPath()));
    }

    /**
     * Logs in, opens the own-moments list, taps the camera icon, chooses record in the dialog that
     * appears, then taps record once. The returned recorder dialog has recording running.
     */
    static Dialog recorder(String phone) throws Exception {
        Users.login(phone, "Kim");
        Phone.start(new Intent(Phone.context(), FollowActivity.class).putExtra("EXTRA_STR_TYPE", "MyMoment")).findViewById(R.id.iv_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_record).performClick();
        Dialog rec = ShadowDialog.getLatestDialog();
        rec.findViewById(R.id.iv_record).performClick();
        return rec;
    }

    /** D7: 4 s recorded (the device's recorder file placed where the app's recorder writes), OK uploads and posts it. */
    @Test
    public void recordVoice() throws Exception {
        Dialog rec = recorder("13900000923");
        // Lets 4 seconds pass, which is above the 3-second minimum that recordTooShort checks.
        Phone.waitFor(() -> false, 4);
        rec.findViewById(R.id.iv_record).performClick();
        // After the stop, the AMR bytes are written to the recorder's file path, so OK has that
        // file to upload.
        Files.write(new File(AudioRecorder.getInstance().filePath).toPath(), AMR);
        rec.findViewById(R.id.tv_ok).performClick();
        long me = StubServers.backend().userIdByPhone("13900000923");
        assertTrue(Phone.waitFor(() -> Users.lastMomentOf(me) != -1 && !rec.isShowing(), 30));
        Moment back = ApiClient.getInstance().getMomentById(Users.lastMomentOf(me));
        assertEquals(Moment.MomentType.AUDIO, back.momentType);
        String url = back.body.audio.voiceUrl;
        // The object key is the URL from its dt/moment/ segment on, and the stored bytes must
        // equal the written file.
        assertArrayEquals(AMR, StubServers.object(url.substring(url.indexOf("dt/moment/"))));
    }

    /** D7 mistake: a recording under the minimum (3 s) is not posted; the app says so. */
    @Test
    public void recordTooShort() throws Exception {
        Dialog rec = recorder("13900000924");
        // Only idles, so the recording is stopped almost at once, under the minimum.
        Phone.idle();
        rec.findViewById(R.id.iv_record).performClick();
        rec.findViewById(R.id.tv_ok).performClick();
        // The warning is the record_hint_min_sec string formatted with "3".
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(Phone.context().getString(R.string.record_hint_min_sec, "3")));
    }
}
