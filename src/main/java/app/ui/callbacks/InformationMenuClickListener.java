/*
 * Shows a bottom menu for a photo on the information screen with view, delete and cancel entries.
 * The selection goes to InfoDeleteListener, which keeps this listener as owner for the holder and
 * position captured here.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.BottomMenuDialog;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import java.util.ArrayList;
import java.util.List;

public class InformationMenuClickListener implements View.OnClickListener {

    public final InformationActivity.PhotoAdapter owner;
    public final InformationActivity.PhotoViewHolder item;
    public final int position;

    public InformationMenuClickListener(InformationActivity.PhotoAdapter owner,
                                        InformationActivity.PhotoViewHolder item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Menu entries are string resource ids, and the dialog receives them in this order.
        List<Integer> menuItems = new ArrayList<>();
        menuItems.add(R.string.bot_menu_see);
        menuItems.add(R.string.chatdetail_delete);
        menuItems.add(R.string.bot_menu_cancel);
        BottomMenuDialog menuDialog = new BottomMenuDialog(owner.context, menuItems);
        menuDialog.show();
        menuDialog.listener = new InfoDeleteListener(this);
    }
}
