package app.ui.callbacks;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.LoginActivity;

/**
 * Cancel and dismiss do nothing. Only OK acts, passing the activity's action target to showKeyboard.
 */
public class LoginDialogListener implements ConfirmDialog.Listener {
    final LoginActivity activity;

    public LoginDialogListener(LoginActivity.LoginHelper helper, LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickCancelBtn() {}
    @Override
    public void onClickOkBtn() { AppCompatDelegateImpl.Helpers.showKeyboard(LoginActivity.getActionTarget(activity)); } // 用戶點擊確定按鈕
    @Override
    public void onDialogDismiss() {}
}
