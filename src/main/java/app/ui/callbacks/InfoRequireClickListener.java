/*
 * Takes the dialog's typed value as the partner requirements. It is shown on its label, stored as
 * requireCondition on the profile and sent under that field name by a started thread before the
 * dialog closes.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ContactItem;

/** Saves the partner requirements typed in the input dialog. */
public class InfoRequireClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final ContactItem dialog;

    public InfoRequireClickListener(InformationActivity activity, ContactItem dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String value = dialog.value;
        activity.requireText.setText(value);
        activity.profile.requireCondition = value;
        activity.new UpdateFieldThread("requireCondition", value).start();
        dialog.dismiss();
    }
}
