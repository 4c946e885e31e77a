/*
 * Click listener for a button in the information screen's photo adapter: it shows a bottom menu
 * listing camera, album and cancel, in that order, and hands the choice to
 * AlbumCameraMenuListener, which reaches the activity through this listener's adapter.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomMenuDialog;

/** Menu button click callback. */
public class InfoMenuClickListener implements View.OnClickListener {

    public final InformationActivity.PhotoAdapter host;

    public InfoMenuClickListener(InformationActivity.PhotoAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        List<Integer> tags = new ArrayList<>();
        tags.add(R.string.bot_menu_camera);
        tags.add(R.string.bot_menu_album);
        tags.add(R.string.bot_menu_cancel);
        BottomMenuDialog dlg = new BottomMenuDialog(host.context, tags);
        dlg.show();
        dlg.listener = new AlbumCameraMenuListener(this);
    }
}
