/*
 * Applies a bitmap to the image view of its LikeMeAvatarCallback. LikeMeAvatarCallback queues it
 * with runOnUiThread once the rounded avatar has been drawn.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class AvatarSetRunnable implements Runnable {
  public final LikeMeAvatarCallback owner;
  public final Bitmap bitmap;

  public AvatarSetRunnable(LikeMeAvatarCallback owner, Bitmap bitmap) {
    this.owner = owner;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    owner.imageView.setImageBitmap(bitmap);
  }
}
