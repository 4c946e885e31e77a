/*
 * Closes its ConfirmDialog when the attached view is clicked, without calling any listener.
 */
package app.dialog;

import android.view.View;

public class MessageCancelListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public MessageCancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
