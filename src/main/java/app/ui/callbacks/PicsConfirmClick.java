/*
 * Confirm handler that returns the pager's current page index as the int extra "positions" on the
 * activity's own intent, sets RESULT_OK and closes the screen.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.PicsActivity;

public class PicsConfirmClick implements View.OnClickListener {

    public final PicsActivity activity;
    public PicsConfirmClick(PicsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = activity.getIntent();
        int selectedPosition = PicsActivity.getPager(activity).getCurrentItem();
        intent.putExtra("positions", selectedPosition);
        // The result is set before onBackPressed so it is in place when the activity finishes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
