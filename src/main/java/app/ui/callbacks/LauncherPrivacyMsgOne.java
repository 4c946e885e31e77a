/*
 * Sends an empty message with code 1 to LauncherActivity's handler. LauncherPrivacyOkListener
 * passes it to PermissionRequester after its code-0 counterpart.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.LauncherActivity;

public class LauncherPrivacyMsgOne implements Runnable {
  public final LauncherPrivacyOkListener parent;

  public LauncherPrivacyMsgOne(LauncherPrivacyOkListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    LauncherActivity.getHandler(parent.activity).sendEmptyMessage(1);
  }
}
