/*
 * Flips one boolean setting for the toggle row at the holder's position and updates the row's
 * toggle and the settings object together: 0 is disablePush, 1 disableLocationDisplay and 2
 * disableRecommendDisplay. Other positions change nothing.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.SettingsActivity;

public class ToggleSettingTask implements Runnable {


    public final SettingsActivity.ToggleThread holder;

    public ToggleSettingTask(SettingsActivity.ToggleThread holder) {
        this.holder = holder;
    }

    @Override
    public void run() {

        // The view holder is null when that row is not laid out, and then nothing changes; the
        // cast assumes the row is a ToggleViewHolder.
        SettingsActivity.SettingsAdapter.ToggleViewHolder vh = (SettingsActivity.SettingsAdapter.ToggleViewHolder) SettingsActivity.getRecyclerView(holder.owner).findViewHolderForAdapterPosition(holder.position);
        if (vh != null) {

            if (holder.position == 0) {
                // E.g. disablePush false: the toggle becomes checked and the field becomes true.
                boolean before = SettingsActivity.getSettings(holder.owner).disablePush;
                vh.toggleButton.setChecked(!before, true);
                SettingsActivity.getSettings(holder.owner).disablePush = !before;
            }
            if (holder.position == 1) {
                boolean before = SettingsActivity.getSettings(holder.owner).disableLocationDisplay;
                vh.toggleButton.setChecked(!before, true);
                SettingsActivity.getSettings(holder.owner).disableLocationDisplay = !before;
            }
            if (holder.position == 2) {
                boolean before = SettingsActivity.getSettings(holder.owner).disableRecommendDisplay;
                vh.toggleButton.setChecked(!before, true);
                SettingsActivity.getSettings(holder.owner).disableRecommendDisplay = !before;
            }
        }
    }
}
