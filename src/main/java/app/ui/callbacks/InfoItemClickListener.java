/*
 * Click listener for a photo in the information screen's adapter that opens a bottom menu with
 * see, delete and cancel, keeping the holder and position so InfoPicMenuListener can act on the
 * chosen item.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomMenuDialog;

public class InfoItemClickListener implements View.OnClickListener {

    public final InformationActivity.PhotoAdapter host;
    public final InformationActivity.PhotoViewHolder item;
    /**
     * Position fixed at construction and used by the menu listener as the viewer's start index.
     */
    public final int position;

    public InfoItemClickListener(InformationActivity.PhotoAdapter host, InformationActivity.PhotoViewHolder item, int position) {
        this.host = host;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        List<Integer> menus = new ArrayList<>();
        menus.add(R.string.bot_menu_see);
        menus.add(R.string.chatdetail_delete);
        menus.add(R.string.bot_menu_cancel);
        BottomMenuDialog dlg = new BottomMenuDialog(host.context, menus);
        dlg.show();
        dlg.listener = new InfoPicMenuListener(this);
    }
}
