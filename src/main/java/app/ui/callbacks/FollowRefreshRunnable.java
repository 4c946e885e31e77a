/*
 * Dismisses FollowActivity's dialog helper, reaching the activity through three owner links that
 * start at a VoiceDownloadCallback.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.FollowActivity;

public class FollowRefreshRunnable implements Runnable {
  public final VoiceDownloadCallback owner;

  public FollowRefreshRunnable(VoiceDownloadCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    FollowActivity.getDialogHelper(owner.owner.owner.activity).dismiss();
  }
}
