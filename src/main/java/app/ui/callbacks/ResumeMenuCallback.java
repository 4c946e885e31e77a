/*
 * Handles a choice from the resume screen's bottom menu, where position carries the chosen item's
 * string resource id. The blacklist item starts a RecordViewThread and the report item opens
 * InformActivity with the profile's user id. Any other item does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.dialog.BottomMenuDialog;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeMenuCallback implements BottomMenuDialog.MenuSelectListener {

    public final ResumeActivity activity;

    public ResumeMenuCallback(ResumeActivity activity) { this.activity = activity; }

    @Override
    public void onSelected(int position) {
        switch (position) {
            case R.string.bot_menu_blacklist:
                activity.new RecordViewThread().start();
                break;
            case R.string.bot_menu_report:
                Intent intent = new Intent(activity, InformActivity.class);
                intent.putExtra("userid", ResumeActivity.getUserId(activity));
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
