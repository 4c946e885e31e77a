/*
 * Copies the date dialog's result string to the birthday label and to the profile, then starts a
 * thread that sends the "birthday" field.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.InformationActivity;

import app.dialog.DatePickerDialog;

/** Saves the birthday picked in the date dialog (yyyy-MM-dd). */
public class InfoBirthdayClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final DatePickerDialog dialog;

    public InfoBirthdayClickListener(InformationActivity activity, DatePickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.birthdayText.setText(dialog.result);
        activity.profile.birthday = dialog.result;
        // The thread is started but not joined, so the dialog closes without waiting for the
        // update to finish.
        activity.new UpdateFieldThread("birthday", dialog.result).start();
        dialog.dismiss();
    }
}
