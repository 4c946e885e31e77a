/*
 * Confirm-dialog listener for leaving the account: on OK it logs out, returns to MainActivity and
 * closes settings; cancel and dismiss do nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.truer.ui.SettingsActivity;

public class SettingsExitListener implements ConfirmDialog.Listener {

    public final SettingsActivity activity;

    public SettingsExitListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOkBtn() {
        MainActivity.logout(activity);
        Intent it = new Intent(activity, MainActivity.class);
        // CLEAR_TOP closes any activities stacked above an existing MainActivity in the task.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(it);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    @Override
    public void onClickCancelBtn() {

    }

    @Override
    public void onDialogDismiss() {

    }
}
