/*
 * Takes the dialog's typed value as the nickname. It is shown on the name label, stored on the
 * profile and sent as the "name" field by a started thread, and then the dialog closes.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ContactItem;

/** Saves the nickname typed in the input dialog. */
public class InfoNameClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final ContactItem dialog;

    public InfoNameClickListener(InformationActivity activity, ContactItem dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String value = dialog.value;
        activity.nameText.setText(value);
        activity.profile.name = value;
        activity.new UpdateFieldThread("name", value).start();
        dialog.dismiss();
    }
}
