/*
 * Puts the DatePickerDialog's result string into the registration birth field and dismisses the
 * dialog. The string is used as it is, with no parsing or checks.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.DatePickerDialog;
import com.obvetro.truer.ui.OneRegisActivity;

public class OneRegisSecondFillListener implements View.OnClickListener {
  public final OneRegisActivity activity;
  public final DatePickerDialog source;

  public OneRegisSecondFillListener(OneRegisActivity activity, DatePickerDialog source) {
    this.activity = activity;
    this.source = source;
  }

  @Override
  public void onClick(View v) {
    String result = source.result;
    OneRegisActivity.getBirthView(activity).setText(result);
    source.dismiss();
  }
}
