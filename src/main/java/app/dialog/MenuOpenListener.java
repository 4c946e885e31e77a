/*
 * On click, shows a bottom menu with camera, album and cancel for the publish picture adapter; the
 * choice goes to AlbumMenuListener, which reaches the draft and host activity through this
 * listener's owner.
 */
package app.dialog;

import android.view.View;

import com.obvetro.truer.R;

import java.util.ArrayList;
import java.util.List;

public class MenuOpenListener implements View.OnClickListener {

    public final PublishDialogFragment.PicAdapter owner;

    public MenuOpenListener(final PublishDialogFragment.PicAdapter picAdapter) {
        owner = picAdapter;
    }

    @Override
    public void onClick(final View v) {
        final List<Integer> contextItems = new ArrayList<Integer>();
        contextItems.add(R.string.bot_menu_camera);
        contextItems.add(R.string.bot_menu_album);
        contextItems.add(R.string.bot_menu_cancel);
        // 添加图片对话框
        final BottomMenuDialog contextMenu = new BottomMenuDialog(
                owner.outer.activity, contextItems);
        contextMenu.show();
        // Each click builds a new menu and a new AlbumMenuListener tied to this listener.
        contextMenu.listener = new AlbumMenuListener(this);
    }

}
