/*
 * Takes the dialog's typed value as the self introduction. It is shown on its label, stored on the
 * profile and sent as "selfIntroduction" by a started thread before the dialog closes.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ContactItem;

/** Saves the self introduction typed in the input dialog. */
public class IntroductionClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final ContactItem dialog;

    public IntroductionClickListener(InformationActivity activity, ContactItem dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String value = dialog.value;
        activity.selfIntroText.setText(value);
        activity.profile.selfIntroduction = value;
        activity.new UpdateFieldThread("selfIntroduction", value).start();
        dialog.dismiss();
    }
}
