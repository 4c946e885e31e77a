package app.core.ui.callbacks;

import android.app.Activity;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.MemberActivity;

/** OK on the pay-success hint returns RESULT_OK to the caller and leaves the member screen. */
public class PaySuccessDialogListener implements ConfirmDialog.Listener {
    final MemberActivity activity;

    public PaySuccessDialogListener(MemberActivity.MemberHandler handler, MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOkBtn() {
        activity.setResult(Activity.RESULT_OK);
        activity.onBackPressed();
    }
    @Override
    public void onClickCancelBtn() {}
    @Override
    public void onDialogDismiss() {}
}
