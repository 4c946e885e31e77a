package app.dialog;

import android.view.View;

/**
 * Closes the VipDialog without calling its listener. It is wired to the tv_later button.
 */
public class DismissClickListener3 implements View.OnClickListener {

    public final VipDialog dialog;

    public DismissClickListener3(VipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
