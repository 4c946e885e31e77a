package app.dialog;

import android.view.View;

/**
 * Cancel button handler that goes through the dialog's guarded dismiss.
 */
public class DismissClickListener5 implements View.OnClickListener {
    public final MomentDialog dialog;

    public DismissClickListener5(MomentDialog momentDialog) {
        this.dialog = momentDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
