/*
 * Turns a choice from the photo adapter's camera/album menu into a screen launch: album opens
 * AlbumActivity in picture mode under request code 1, camera opens CameraActivity under request
 * code 3, and cancel or any other entry does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.AlbumActivity;
import com.obvetro.truer.ui.CameraActivity;

import app.dialog.BottomMenuDialog;

/** Album or camera menu listener. */
public class AlbumCameraMenuListener implements BottomMenuDialog.MenuSelectListener {
    public final InfoMenuClickListener host;

    public AlbumCameraMenuListener(InfoMenuClickListener host) {
        this.host = host;
    }

    @Override
    public void onSelected(int res) {
        if (res == R.string.bot_menu_album) {
            Intent i = new Intent(host.host.activity, AlbumActivity.class);
            i.putExtra("type", AlbumActivity.MediaType.PIC.name());
            host.host.activity.startActivityForResult(i, 1);
            // Zero enter and exit animations make the album appear without a transition.
            host.host.activity.overridePendingTransition(0, 0);
        } else if (res == R.string.bot_menu_camera) {
            Intent i = new Intent(host.host.activity, CameraActivity.class);
            host.host.activity.startActivityForResult(i, 3);
        }
    }
}
