/*
 * Drives the album picker end to end. A content provider is registered under the "media" authority
 * and answers the image query with one row that points at a real PNG. AlbumActivity loads that row
 * into its grid. The test clicks the row's select control and then the subtitle view, and checks
 * that the activity's result holds the file's path in the "selections" list.
 */
package jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import app.model.MediaInfo;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.AlbumActivity;
import host.Phone;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /** I8: the album lists the phone's pictures (the phone's MediaStore holds one), a tap selects one, "done" returns it. */
    @Test
    public void pickPictureFromAlbum() throws Exception {
        String path = ResumeTest.picture();
        // The cursor has the MediaStore image columns, including the ID, path, size and MIME type.
        // The size column is the real length of the file written by ResumeTest.picture, and width
        // 40 and height 30 match the bitmap that helper draws.
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_MODIFIED});
        c.addRow(new Object[]{"7", path, String.valueOf(new File(path).length()), "image/png", 40, 30, 1L});
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            // Only the external images URI gets the cursor; any other query returns null, so the
            // album can list just this one picture.
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return u.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? c : null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Intent i = new Intent(Phone.context(), AlbumActivity.class).putExtra("maxSize", 20).putExtra("type", AlbumActivity.MediaType.PIC.name());
        AlbumActivity a = Phone.start(i);
        // The permission answer comes before the grid is awaited; the wait below checks that the
        // grid then fills.
        Phone.answerPermissions(a, true);
        GridView g = a.findViewById(R.id.gv_content);
        // The grid fills after the activity starts, so the test polls with a limit of 10 until an
        // adapter exists and holds exactly one item.
        assertTrue(Phone.waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == 1, 10));
        // The item view is built straight from the adapter with no view to recycle. Clicking its
        // rl_select child is the tap that selects the picture; tv_subTitle then acts as "done".
        g.getAdapter().getView(0, null, g).findViewById(R.id.rl_select).performClick();
        a.findViewById(R.id.tv_subTitle).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        ArrayList<MediaInfo> sel = (ArrayList<MediaInfo>) Shadows.shadowOf(a).getResultIntent().getSerializableExtra("selections");
        assertEquals(path, sel.get(0).path);
    }
}
