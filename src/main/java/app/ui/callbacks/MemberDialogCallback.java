/*
 * Confirm-dialog listener for MemberActivity. OK clicks the pay button programmatically to run the
 * pay flow again, and cancel sets the activity's wxPaySent flag and leaves the screen.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.MemberActivity;

import app.dialog.ConfirmDialog;

public class MemberDialogCallback implements ConfirmDialog.Listener {

    public final MemberActivity activity;
    public MemberDialogCallback(MemberActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public void onClickOkBtn() {
        MemberActivity.getPayButton(activity).performClick();
    }

    @Override
    public void onClickCancelBtn() {
        // The flag is set first, so it is already true when the back handling runs.
        MemberActivity.setWxPaySent(activity, true);
        activity.onBackPressed();
    }
}
