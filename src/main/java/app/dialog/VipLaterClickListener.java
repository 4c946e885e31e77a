/*
 * The later button only dismisses the VIP dialog and makes no listener callback.
 */
package app.dialog;

import android.view.View;

public class VipLaterClickListener implements View.OnClickListener {

    public final VipDialog dialog;

    public VipLaterClickListener(VipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
