/*
 * Dismisses its VipDialog on any click; the clicked view is not used.
 */
package app.dialog;

import android.view.View;

public class VipCloseClickListener implements View.OnClickListener {

    public final VipDialog owner;

    public VipCloseClickListener(VipDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
