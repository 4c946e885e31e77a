/*
 * Turns the option picked in a radio dialog into an income status. The status is shown on the
 * information screen, stored on the profile and sent as the "incomeStatus" field by a started
 * update thread, and then the dialog closes.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.InformationActivity;

import app.dialog.RadioDialog;
import app.model.UserProfile;

/** Saves the income range chosen in the radio dialog; codes start at 1. */
public class IncomeStatusClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final RadioDialog dialog;
    public final String[] options;

    public IncomeStatusClickListener(InformationActivity activity, RadioDialog dialog, String[] options) {
        this.activity = activity;
        this.dialog = dialog;
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        String value = dialog.selectedValue;
        int index = java.util.Arrays.asList(options).indexOf(value);
        // indexOf gives -1 for a value that is not in options, which skips the update; the dialog
        // still closes. Index 2 becomes fromCode(3).
        if (index >= 0) {
            activity.incomeText.setText(value);
            UserProfile.IncomeStatus status = UserProfile.IncomeStatus.fromCode(index + 1);
            activity.profile.incomeStatus = status;
            activity.new UpdateFieldThread("incomeStatus", status).start();
        }
        dialog.dismiss();
    }
}
