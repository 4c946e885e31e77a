/*
 * Applies the images prepared by ResumeLoadCallback on the UI thread. It darkens the mask view,
 * sets the background image and fills the holder's photo view.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import com.obvetro.truer.ui.ResumeActivity;

public class ResumeImageApplyRunnable implements Runnable {
  public final ResumeLoadCallback owner;
  public final Bitmap background;
  public final Bitmap thumbnail;

  public ResumeImageApplyRunnable(ResumeLoadCallback owner,
                                  Bitmap background, Bitmap thumbnail) {
    this.owner = owner;
    this.background = background;
    this.thumbnail = thumbnail;
  }

  @Override
  public void run() {
    // 0x44000000 is black at alpha 0x44, a light translucent shade over the background.
    ResumeActivity.getMaskView(owner.owner.activity).setBackgroundColor(0x44000000);
    ResumeActivity.getBgImage(owner.owner.activity).setImageBitmap(background);
    ResumeActivity.HeadAdapter.HeadViewHolder.getPhotoView(owner.holder).setImageBitmap(thumbnail);
  }
}
