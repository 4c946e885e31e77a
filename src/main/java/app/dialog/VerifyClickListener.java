/*
 * On tap, asks the VIP dialog's listener, which must be a ResumeDialogHelper, to show its submit
 * dialog, then dismisses the VIP dialog in every case.
 */
package app.dialog;

import android.view.View;

import app.ui.callbacks.ResumeDialogHelper;

public class VerifyClickListener implements View.OnClickListener {
    public final VipDialog dialog;

    public VerifyClickListener(VipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.listener != null)
            ((ResumeDialogHelper) this.dialog.listener).showSubmitDialog();

        dialog.dismiss();
    }
}
