/*
 * Copies the WheelPickerDialog's selected string into the registration tall view, then dismisses
 * the dialog. The text is read before dismissal, without conversion.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.WheelPickerDialog;
import com.obvetro.truer.ui.OneRegisActivity;

public class OneRegisThirdFillListener implements View.OnClickListener {
  public final OneRegisActivity activity;
  public final WheelPickerDialog source;

  public OneRegisThirdFillListener(OneRegisActivity activity, WheelPickerDialog source) {
    this.activity = activity;
    this.source = source;
  }

  @Override
  public void onClick(View v) {
    String result = source.selected;
    OneRegisActivity.getTallView(activity).setText(result);
    source.dismiss();
  }
}
