/*
 * Writes the RadioDialog's selected value into the registration expectation field, then dismisses
 * the dialog. The value used is whatever is selected at the moment of the click.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.RadioDialog;
import com.obvetro.truer.ui.OneRegisActivity;

public class OneRegisFourthFillListener implements View.OnClickListener {
  public final OneRegisActivity activity;
  public final RadioDialog source;

  public OneRegisFourthFillListener(OneRegisActivity activity, RadioDialog source) {
    this.activity = activity;
    this.source = source;
  }

  @Override
  public void onClick(View v) {
    String result = source.selectedValue;
    OneRegisActivity.getExpectationView(activity).setText(result);
    source.dismiss();
  }
}
