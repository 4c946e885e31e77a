/*
 * Forwards a ConfirmDialog's dismissal to its listener's onDialogDismiss. When no listener is set,
 * nothing happens.
 */
package app.dialog;

import android.content.DialogInterface;

public class PayDismissListener implements DialogInterface.OnDismissListener {
    public final ConfirmDialog dialog;

    public PayDismissListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.dialog.listener != null)
            this.dialog.listener.onDialogDismiss();
    }
}
