/*
 * Forwards a click to the activity's close text view through performClick, so that view's own
 * click handling runs.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.ResumeActivity;

public class ResumeClickProxy implements View.OnClickListener {
  public final ResumeActivity.HeadAdapter adapter;

  public ResumeClickProxy(ResumeActivity.HeadAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    ResumeActivity.getCloseText(adapter.activity).performClick();
  }
}
