/*
 * Saves the text from a ContactItem dialog as the profile's dy field. The label, the in-memory
 * profile and, through an UpdateFieldThread, the stored value all get the same text.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ContactItem;

public class DyClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final ContactItem info;
    public DyClickListener(InformationActivity activity, ContactItem info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    public void onClick(View v) {
        // There is no empty check, so a blank entry is saved as well.
        String input = this.info.text;
        InformationActivity.getDyText(this.activity).setText(input);
        InformationActivity.getProfile(this.activity).dy = input;
        this.activity.new UpdateFieldThread("dy", input).start();
        this.info.dismiss();
        // Once the field is filled, the row gets the normal background and its animation stops.
        InformationActivity.getDyLayout(this.activity).setBackgroundResource(R.drawable.coin_text);
        InformationActivity.getDyLayout(this.activity).clearAnimation();
    }
}
