/*
 * Handles pull-to-refresh on the own-profile screen. It clears the account-loaded and
 * account-detail-loaded preference flags, then sends message 2 to the activity's handler.
 */
package app.ui.callbacks;

import android.content.SharedPreferences;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppPreferences;
import com.obvetro.truer.ui.MyselfActivity;

public class MyselfRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final MyselfActivity activity;

    public MyselfRefreshListener(MyselfActivity activity) { this.activity = activity; }

    @Override
    public void onRefresh() {
        // The spinner is turned on here, and this listener never turns it off.
        MyselfActivity.getRefreshLayout(activity).setRefreshing(true);
        SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
        editor.putBoolean("KEY_BOL_ACC_LOADED", false);
        // Both flags are committed synchronously, so they are cleared before message 2 is sent.
        editor.commit();
        SharedPreferences.Editor detailEditor = AppPreferences.getInstance().preferences.edit();
        detailEditor.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
        detailEditor.commit();
        MyselfActivity.getHandler(activity).sendEmptyMessage(2);
    }
}
