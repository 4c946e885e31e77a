/*
 * Saves a ContactItem's text as the profile's wx. The value goes to the label, the in-memory
 * profile and a background UpdateFieldThread, and then the dialog closes.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ContactItem;

public class WxClickListener implements View.OnClickListener {
    public final InformationActivity activity;
    public final ContactItem info;
    public WxClickListener(InformationActivity activity, ContactItem info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    public void onClick(View v) {
        // The text is used unchanged, so an empty entry is saved as well.
        String input = this.info.text;
        InformationActivity.getWxText(this.activity).setText(input);
        InformationActivity.getProfile(this.activity).wx = input;
        this.activity.new UpdateFieldThread("wx", input).start();
        this.info.dismiss();
        // The filled row gets the normal background and its animation stops.
        InformationActivity.getWxLayout(this.activity).setBackgroundResource(R.drawable.coin_text);
        InformationActivity.getWxLayout(this.activity).clearAnimation();
    }
}
