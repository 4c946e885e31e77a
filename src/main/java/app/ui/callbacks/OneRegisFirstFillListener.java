/*
 * Copies the ContactItem dialog's current value into the registration name field, then dismisses
 * the dialog. The value is read before the dialog closes.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.ContactItem;
import com.obvetro.truer.ui.OneRegisActivity;

public class OneRegisFirstFillListener implements View.OnClickListener {
  public final OneRegisActivity activity;
  public final ContactItem source;

  public OneRegisFirstFillListener(OneRegisActivity activity, ContactItem source) {
    this.activity = activity;
    this.source = source;
  }

  @Override
  public void onClick(View v) {
    String result = source.value;
    OneRegisActivity.getNameView(activity).setText(result);
    source.dismiss();
  }
}
