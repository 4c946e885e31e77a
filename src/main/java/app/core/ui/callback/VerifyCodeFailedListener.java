/*
 * OK on the verification failure dialog refocuses the code input and shows the soft keyboard;
 * cancel and dismiss do nothing.
 */
package app.core.ui.callback;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.CaptchaActivity;

/** OK on the verify-failure hint puts the keyboard back on the code field. */
public class VerifyCodeFailedListener implements ConfirmDialog.Listener {
    final CaptchaActivity activity;

    public VerifyCodeFailedListener(CaptchaActivity.CaptchaHandler handler, CaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOkBtn() { AppCompatDelegateImpl.Helpers.showKeyboard(activity.verifyCodeInput); }
    @Override
    public void onClickCancelBtn() {}
    @Override
    public void onDialogDismiss() {}
}
