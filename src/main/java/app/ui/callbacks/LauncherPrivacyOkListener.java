/*
 * Handles the launcher's privacy dialog. Accepting records the choice in preferences and starts
 * the permission request, whose two runnables post messages 0 and 1 to the activity's handler.
 * Declining closes the launcher activity.
 */
package app.ui.callbacks;

import android.content.SharedPreferences;

import app.dialog.ConfirmDialog;
import app.util.AppPreferences;
import app.util.PermissionRequester;
import com.obvetro.truer.ui.LauncherActivity;

public class LauncherPrivacyOkListener implements ConfirmDialog.Listener {
  public final LauncherActivity activity;
  public final String[] permissions;

  public LauncherPrivacyOkListener(LauncherActivity activity, String[] permissions) {
    this.activity = activity;
    this.permissions = permissions;
  }

  @Override
  public void onClickOkBtn() {
    AppPreferences prefs = AppPreferences.getInstance();
    SharedPreferences.Editor editor = prefs.preferences.edit();
    editor.putBoolean("KEY_BOL_SHOW_PRIVACY", true);
    // commit writes synchronously, so the flag is stored before the permission request starts.
    editor.commit();
    String tip1 = "";
    String tip2 = "";
    // Request code 1; the message runnables are passed in the order code 0, then code 1.
    PermissionRequester.requestPermissions(activity, 1, new String[] {tip1, tip2},
        new LauncherPrivacyMsgZero(this), new LauncherPrivacyMsgOne(this), permissions);
  }

  @Override
  public void onClickCancelBtn() {
    activity.finish();
  }

  @Override
  public void onDialogDismiss() {
  }
}
