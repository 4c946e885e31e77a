/*
 * Implements all three ConfirmDialog callbacks as no-ops, so closing the coin purchase success
 * notice does nothing more; the handler argument is not kept.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.CoinActivity;

import app.dialog.ConfirmDialog;

/** The coin purchase success notice only needs closing. */
public class EmptyDialogListener implements ConfirmDialog.Listener {
    public EmptyDialogListener(CoinActivity.CoinHandler handler) {}

    @Override
    public void onClickOkBtn() {}
    @Override
    public void onClickCancelBtn() {}
    @Override
    public void onDialogDismiss() {}
}
