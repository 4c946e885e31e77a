/*
 * Single-choice handler: it replaces the selection with the pager's current page, returns that
 * list as the "positions" integer list extra with RESULT_OK, and closes the viewer.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.PicsActivity;

public class PicsSingleSelectClick implements View.OnClickListener {

    public final PicsActivity activity;
    public PicsSingleSelectClick(PicsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = activity.getIntent();

        // Clearing first means the result always holds exactly one position, even if other pages
        // were selected before.
        PicsActivity.getSelectedPositions(activity).clear();
        PicsActivity.getSelectedPositions(activity).add(PicsActivity.getPager(activity).getCurrentItem());
        intent.putIntegerArrayListExtra("positions", PicsActivity.getSelectedPositions(activity));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
