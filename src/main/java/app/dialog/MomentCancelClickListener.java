/*
 * Closes the moment dialog on click through its dismiss method, which catches any exception.
 */
package app.dialog;

import android.view.View;

public class MomentCancelClickListener implements View.OnClickListener {
    public final MomentDialog dialog;

    public MomentCancelClickListener(MomentDialog momentDialog) {
        this.dialog = momentDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
