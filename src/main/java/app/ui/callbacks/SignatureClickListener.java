/*
 * Saves a ContactItem's text as the profile signature. The label, the in-memory profile and an
 * UpdateFieldThread all receive the same string before the dialog is dismissed.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ContactItem;

public class SignatureClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final ContactItem info;
    public SignatureClickListener(InformationActivity activity, ContactItem info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Nothing checks for blank text, so an empty signature is also shown and saved.
        String input = this.info.text;
        InformationActivity.getSignatureText(this.activity).setText(input);
        InformationActivity.getProfile(this.activity).signature = input;
        this.activity.new UpdateFieldThread("signature", input).start();
        this.info.dismiss();
        // Once the signature is set, the row gets the normal background and any running animation
        // is cleared.
        InformationActivity.getSignatureLayout(this.activity).setBackgroundResource(R.drawable.coin_text);
        InformationActivity.getSignatureLayout(this.activity).clearAnimation();
    }
}
