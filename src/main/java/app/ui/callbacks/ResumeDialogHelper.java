/*
 * Holds the resume screen and a view, and opens the verification dialog seeded with the own user's
 * top head video authorization. A successful submit is handled by ResumeSubmitCallback.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.VerifyDialog;
import app.dialog.VipDialog;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeDialogHelper implements VipDialog.VipDialogListener {

    public final ResumeActivity activity;
    public final View view;

    public ResumeDialogHelper(ResumeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void showSubmitDialog() {
        VerifyDialog verifyDialog = new VerifyDialog(activity, ResumeActivity.getMyUser(activity).getTopHeadVideoAuthorization());
        // A null inner dialog is skipped and any exception from show() is printed, and the
        // listener is set in either case.
        try {
            if (verifyDialog.dialog != null) verifyDialog.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        verifyDialog.listener = new ResumeSubmitCallback(this);
    }
}
