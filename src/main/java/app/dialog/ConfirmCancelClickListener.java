/*
 * Cancel button click: dismisses the ConfirmDialog first, then calls onClickCancelBtn when a
 * listener is set.
 */
package app.dialog;

import android.view.View;

public class ConfirmCancelClickListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public ConfirmCancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onClickCancelBtn();
        }
    }
}
