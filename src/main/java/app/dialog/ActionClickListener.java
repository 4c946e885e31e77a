/*
 * Closes its BottomMenuDialog on any click by calling dismissDialog; the clicked view is never
 * examined.
 */
package app.dialog;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final BottomMenuDialog owner;

    public ActionClickListener(BottomMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dismissDialog();
    }
}
