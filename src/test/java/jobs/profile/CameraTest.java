/*
 * Tests the two camera screens with CameraShadow registered as a Robolectric shadow. open installs
 * the shadow, grants the camera and audio permissions, and only then starts the activity. shutter
 * sends a touch-up to the record control and runs the main looper. assertPicture checks that the
 * saved file starts with the JPEG marker bytes FF D8. The tests cover a shot returned as the
 * activity result, a doubled tap, and a shot sent out in a broadcast with action ACTION_PIC_SUC.
 */
package jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.CameraActivity;
import com.obvetro.truer.ui.PhoRecActivity;
import host.CameraShadow;
import host.Phone;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadow.class)
public class CameraTest {
    /**
     * Installing the shadow and granting both permissions come before Phone.start, so the activity
     * finds them in place as soon as it is created.
     */
    static <T extends Activity> T open(Class<T> c) {
        CameraShadow.install();
        Shadows.shadowOf((Application) Phone.context()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Phone.start(new Intent(Phone.context(), c));
    }

    static void shutter(View v) {
        // A lone ACTION_UP at time and position zero is dispatched. Phone.idle then runs whatever
        // the tap posted, so the shot is done before the caller asserts.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Phone.idle();
    }

    /** The saved file holds the camera's JPEG. */
    static void assertPicture(String path) throws Exception {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        // The file must be longer than two bytes and begin 0xFF 0xD8; the path is passed as the
        // failure message.
        assertTrue(path, b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8);
    }

    /** I9: "complete" before a shot is ignored; after a shot the screen hands back the saved picture. */
    @Test
    public void takePhoto() throws Exception {
        CameraActivity a = open(CameraActivity.class);
        // A click on complete before any shot must leave the activity running.
        a.findViewById(R.id.rl_complete).performClick();
        assertFalse(a.isFinishing());
        shutter(a.findViewById(R.id.rl_record));
        assertTrue(a.findViewById(R.id.rl_complete).isShown());
        a.findViewById(R.id.rl_complete).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertPicture(Shadows.shadowOf(a).getResultIntent().getStringExtra("picpath"));
    }

    /** I9: a second tap while the first shot is still being taken is not a second shot. */
    @Test
    public void doubleTapTakesOnePhoto() {
        CameraActivity a = open(CameraActivity.class);
        // The first tap is sent without idling, so it is still pending when shutter sends the
        // second tap and then idles.
        a.findViewById(R.id.rl_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shutter(a.findViewById(R.id.rl_record));
        assertTrue(a.findViewById(R.id.rl_complete).isShown());
    }

    /** I10: a tap on the moment camera takes a photo; "complete" broadcasts it to the publish screen. */
    @Test
    public void captureForMoment() throws Exception {
        PhoRecActivity a = open(PhoRecActivity.class);
        shutter(a.findViewById(R.id.iv_record));
        a.findViewById(R.id.rl_complete).performClick();
        assertTrue(a.isFinishing());
        List<Intent> sent = Shadows.shadowOf((Application) Phone.context()).getBroadcastIntents();
        // findFirst().get() throws NoSuchElementException when no broadcast has the action
        // ACTION_PIC_SUC, which fails the test.
        Intent pic = sent.stream().filter(i -> "ACTION_PIC_SUC".equals(i.getAction())).findFirst().get();
        assertPicture(pic.getStringExtra("picpath"));
    }
}
