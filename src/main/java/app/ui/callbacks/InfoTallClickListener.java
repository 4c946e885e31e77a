/*
 * Shows the picked wheel label on the height field and stores a number taken from that label on
 * the profile, then sends that number.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.InformationActivity;

import app.dialog.WheelPickerDialog;
import app.util.AppUtils;

/** Saves the height picked on the wheel. */
public class InfoTallClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final WheelPickerDialog dialog;

    public InfoTallClickListener(InformationActivity activity, WheelPickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.tallText.setText(dialog.selected);
        // The label is passed through AppUtils.extractDigits before parseInt. The int is what gets
        // stored and sent, while the label keeps the full text.
        activity.profile.tall = Integer.parseInt(AppUtils.extractDigits(dialog.selected));
        activity.new UpdateFieldThread("tall", activity.profile.tall).start();
        dialog.dismiss();
    }
}
