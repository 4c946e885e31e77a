/*
 * Runnable that sets the given bitmap on ResumeImageCallback's image view; it is run inline or
 * posted to the main looper.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class SetBitmapTask implements Runnable {
    final ResumeImageCallback target;
    final Bitmap bitmap;
    public SetBitmapTask(ResumeImageCallback target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }
    @Override
    public void run() { target.imageView.setImageBitmap(bitmap); }
}
