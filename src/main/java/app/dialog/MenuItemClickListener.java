/*
 * Handles a tap on one BottomMenuDialog row. It dismisses the dialog first, then, if a listener is
 * set, reports the resource ID stored at this row's index in the list.
 */
package app.dialog;

import android.view.View;

import java.util.List;

public class MenuItemClickListener implements View.OnClickListener {
    public final BottomMenuDialog dialog;
    public final List list;
    public final int index;

    public MenuItemClickListener(BottomMenuDialog dialog, List list, int index) {
        this.dialog = dialog;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismissDialog();

        if (this.dialog.listener != null)
            this.dialog.listener.onSelected((Integer) list.get(this.index));
    }
}
