/*
 * Closes its ConfirmDialog first, then tells that dialog's listener, if one is set, that OK was
 * pressed.
 */
package app.dialog;

import android.view.View;

public class MessageOkListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public MessageOkListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.dialog.listener != null)
            this.dialog.listener.onClickOkBtn();
    }
}
