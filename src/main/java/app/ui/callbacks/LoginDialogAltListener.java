/*
 * Keeps only the LoginActivity. The OK handler looks up the activity's action target at click
 * time, so it uses whatever target is set then.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.LoginActivity;

/**
 * Same as LoginDialogListener: only OK acts, passing the action target to showKeyboard.
 */
public class LoginDialogAltListener implements ConfirmDialog.Listener {
    final LoginActivity activity;
    /**
     * The LoginHelper argument is not stored.
     */
    public LoginDialogAltListener(LoginActivity.LoginHelper helper, LoginActivity activity) { this.activity = activity; }
    @Override
    public void onClickCancelBtn() {}
    @Override
    // 用戶點擊確認按鈕
    public void onClickOkBtn() { AppCompatDelegateImpl.Helpers.showKeyboard(LoginActivity.getActionTarget(activity)); }
    @Override
    public void onDialogDismiss() {}
}
