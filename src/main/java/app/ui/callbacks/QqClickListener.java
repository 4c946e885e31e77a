/*
 * Saves a ContactItem's text as the profile's qq. The label, the in-memory profile and a
 * background UpdateFieldThread all get the same value, and then the dialog closes.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ContactItem;

public class QqClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final ContactItem info;
    public QqClickListener(InformationActivity activity, ContactItem info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v){
        // The text is taken as it is, so empty input is saved too.
        String input = this.info.text;
        InformationActivity.getQqText(this.activity).setText(input);
        InformationActivity.getProfile(this.activity).qq = input;
        this.activity.new UpdateFieldThread("qq", input).start();
        this.info.dismiss();
        // The filled row gets the normal background and its highlight animation stops.
        InformationActivity.getQqLayout(this.activity).setBackgroundResource(R.drawable.coin_text);
        InformationActivity.getQqLayout(this.activity).clearAnimation();
    }
}
