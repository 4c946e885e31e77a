/*
 * Confirm-dialog listener whose OK button hands the activity's LogoutThread to its executor;
 * cancel and dismiss are ignored.
 */
package app.ui.callbacks;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.SettingsActivity;

public class SettingsOkListener implements ConfirmDialog.Listener {

    public final SettingsActivity activity;

    public SettingsOkListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOkBtn() {
        SettingsActivity.getExecutor(activity).execute(activity.new LogoutThread());
    }

    @Override
    public void onClickCancelBtn() {
    }

    @Override
    public void onDialogDismiss() {
    }
}
