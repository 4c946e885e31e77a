/*
 * Sends an empty message with code 0 to LauncherActivity's handler. LauncherPrivacyOkListener
 * passes it to PermissionRequester just before the code-1 runnable.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.LauncherActivity;

public class LauncherPrivacyMsgZero implements Runnable {
  public final LauncherPrivacyOkListener parent;

  public LauncherPrivacyMsgZero(LauncherPrivacyOkListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    LauncherActivity.getHandler(parent.activity).sendEmptyMessage(0);
  }
}
