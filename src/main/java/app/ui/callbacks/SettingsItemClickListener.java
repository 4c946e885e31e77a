/*
 * Handles a tap inside a settings row by resolving the row's adapter position and handing that
 * row's ToggleThread to the activity's executor.
 */
package app.ui.callbacks;

import android.view.View;

import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.SettingsActivity;

public class SettingsItemClickListener implements View.OnClickListener {
    public final SettingsActivity.SettingsAdapter adapter;

    public SettingsItemClickListener(SettingsActivity.SettingsAdapter thisSettingsAdapter) {
        this.adapter = thisSettingsAdapter;
    }

    @Override
    public void onClick(View v) {
        View parentView = UiHelper.findParentById(v, R.id.ll_parent);
        if (parentView == null) return;
        int pos = SettingsActivity.getRecyclerView(adapter.activity).getChildAdapterPosition(parentView);
        // A negative position means the row currently has no adapter position.
        if (pos < 0) return;
        // The holder must be a ToggleViewHolder, or the cast throws; null means the row is not
        // laid out.
        final SettingsActivity.SettingsAdapter.ToggleViewHolder holder1 = (SettingsActivity.SettingsAdapter.ToggleViewHolder) SettingsActivity.getRecyclerView(adapter.activity).findViewHolderForAdapterPosition(pos);
        if (holder1 == null) return;
        SettingsActivity.getExecutor(adapter.activity).execute(adapter.activity.new ToggleThread(pos));
    }
}
