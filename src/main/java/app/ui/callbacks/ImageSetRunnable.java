/*
 * Sets a decoded bitmap on the ImageView of its ChatImageLoadCallback; it is posted with
 * runOnUiThread because views must be changed on the UI thread.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class ImageSetRunnable implements Runnable {
    public final Bitmap bitmap;
    public final ChatImageLoadCallback owner;

    public ImageSetRunnable(final ChatImageLoadCallback owner, final Bitmap bitmap) {
        this .owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.imageView.setImageBitmap(bitmap);
    }
}
