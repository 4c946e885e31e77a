/*
 * Settles a pending SSL error from the confirm dialog: OK proceeds with the load, Cancel aborts
 * it, and a plain dismissal leaves the handler untouched. The owner is not stored.
 */
package app.ui.callbacks;

import android.webkit.SslErrorHandler;

import app.dialog.ConfirmDialog;

/**
 * An SSL dialog listener.
 *
 */
public class SslDialogListener implements ConfirmDialog.Listener {
    public final SslErrorHandler handler;

    public SslDialogListener(final AgreementWebViewClient owner, final SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClickOkBtn() {
        handler.proceed();
    }

    @Override
    public void onClickCancelBtn() {
        handler.cancel();
    }

    @Override
    public void onDialogDismiss() {
    }
}
