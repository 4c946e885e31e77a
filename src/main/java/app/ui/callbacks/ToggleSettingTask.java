package app.ui.callbacks;

import com.obvetro.truer.ui.SettingsActivity;

public class ToggleSettingTask implements Runnable {


    public final SettingsActivity.ToggleThread holder;

    public ToggleSettingTask(SettingsActivity.ToggleThread holder) {
        this.holder = holder;
    }

    @Override
    public void run() {

        SettingsActivity.SettingsAdapter.ToggleViewHolder vh = (SettingsActivity.SettingsAdapter.ToggleViewHolder) SettingsActivity.getRecyclerView(holder.owner).b(holder.getPosition(holder));
        if (vh != null) {

            if (holder.getPosition(holder) == 0) {
                boolean before = SettingsActivity.getSettings(holder.owner).firstOptionOn;
                vh.getToggleButton(vh).setChecked(!before, true);
                SettingsActivity.getSettings(holder.owner).firstOptionOn = !before;
            }
            if (holder.getPosition(holder) == 1) {
                boolean before = SettingsActivity.getSettings(holder.owner).secondOptionOn;
                vh.getToggleButton(vh).setChecked(!before, true);
                SettingsActivity.getSettings(holder.owner).secondOptionOn = !before;
            }
            if (holder.getPosition(holder) == 2) {
                boolean before = SettingsActivity.getSettings(holder.owner).thirdOptionOn;
                vh.getToggleButton(vh).setChecked(!before, true);
                SettingsActivity.getSettings(holder.owner).thirdOptionOn = !before;
            }
        }
    }
}
