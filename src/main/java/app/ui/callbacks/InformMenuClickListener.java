/*
 * Opens a bottom menu with see, delete and cancel for one image row of InformActivity, and hands
 * the choice to an InformMenuCallback that reads this listener's adapter, view holder and
 * position.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.BottomMenuDialog;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformActivity;

import java.util.ArrayList;
import java.util.List;

public class InformMenuClickListener implements View.OnClickListener {

    public final InformActivity.ImageViewHolder viewHolder;
    public final InformActivity.InformAdapter adapter;
    public final int position;

    public InformMenuClickListener(InformActivity.InformAdapter adapter, InformActivity.ImageViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.string.bot_menu_see);
        ids.add(R.string.chatdetail_delete);
        ids.add(R.string.bot_menu_cancel);
        BottomMenuDialog dialog = new BottomMenuDialog(adapter.context, ids);
        dialog.show();
        // Assigning the listener after show still works, because a selection can only arrive after
        // this click handler returns on the UI thread.
        dialog.listener = new InformMenuCallback(this);
    }
}
