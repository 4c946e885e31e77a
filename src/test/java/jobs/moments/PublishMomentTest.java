/*
 * Publishes a moment with text and a picture through the moments page's publish dialog, then reads
 * it back. The picked picture reaches the dialog as an ACTION_MEDIA_INFO broadcast that carries a
 * MediaInfo list under "selections". The send tap uploads and posts, and a success toast marks the
 * end. The stored object must then be JPEG data, the same bytes must be served at the moment's
 * URL, and the width must be 64, as in the picture Users made.
 */
package jobs.moments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obvetro.truer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import app.dialog.PublishDialogFragment;
import app.model.MediaInfo;
import app.model.Moment;
import app.ui.callbacks.MomentListFragment;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PublishMomentTest {
    /** D6: text + a picture from the album, uploaded through the native JPEG step and OSS, posted, read back. */
    @Test
    public void postTextWithPicture() throws Exception {
        long me = Users.login("13900000601", "Amy");
        MomentListFragment page = Users.momentsPage();
        page.publishButton.performClick();
        Phone.idle();
        // The publish button adds the dialog under the tag "tag".
        PublishDialogFragment dialog = (PublishDialogFragment) page.getActivity().getSupportFragmentManager().findFragmentByTag("tag");
        ((EditText) dialog.getView().findViewById(R.id.et_input)).setText("Sunny day");
        MediaInfo pick = new MediaInfo();
        pick.path = Users.picture("sun.jpg");
        ArrayList<MediaInfo> picks = new ArrayList<>();
        picks.add(pick);
        // The picture arrives as a broadcast rather than through a picker screen. Phone.idle then
        // lets it be delivered before send is tapped.
        Phone.context().sendBroadcast(new Intent("ACTION_MEDIA_INFO").putExtra("selections", picks));
        Phone.idle();
        dialog.getView().findViewById(R.id.tv_send).performClick();
        assertTrue(Phone.waitFor(() -> Users.toast().contains(Phone.context().getString(R.string.customtoast_sendsuc)), 30));

        // The highest id by this user on the stub server, which is the moment just posted.
        long id = Users.lastMomentOf(me);
        Moment back = ApiClient.getInstance().getMomentById(id);
        assertEquals("Sunny day", back.body.text);
        assertEquals(me, back.user.userId);
        String url = back.body.images.get(0).url;
        byte[] stored = StubServers.object(url.substring(url.indexOf("dt/moment/")));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored picture is JPEG data.
        assertTrue(stored[0] == (byte) 0xFF && stored[1] == (byte) 0xD8);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(stored, in.readAllBytes());
        }
        // Users.picture made a 64 by 48 bitmap, so the recorded width is expected to be 64.
        assertEquals(64, back.body.images.get(0).width);
    }
}
