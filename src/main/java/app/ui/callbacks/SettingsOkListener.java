package app.ui.callbacks;

import app.dialog.WarningDialog;
import com.obvetro.truer.ui.SettingsActivity;

/**
 * On confirmation, the logout task is run on the settings activity's executor. Cancel and dismiss
 * do nothing.
 */
public class SettingsOkListener implements WarningDialog.Listener {

    public final SettingsActivity activity;

    public SettingsOkListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOkBtn() {
        SettingsActivity.getExecutor(activity).execute(activity.new LogoutTask());
    }

    @Override
    public void onClickCancelBtn() {
    }

    @Override
    public void onDialogDismiss() {
    }
}
