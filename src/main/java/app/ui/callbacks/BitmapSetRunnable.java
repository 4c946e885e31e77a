/*
 * Moves a decoded bitmap from ImageLoadCallback onto the UI thread, where run sets it on the image
 * view that the loader holds.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class BitmapSetRunnable implements Runnable {
    public final ImageLoadCallback loader;
    public final Bitmap bitmap;
    public BitmapSetRunnable(ImageLoadCallback loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        loader.imageView.setImageBitmap(bitmap);
    }
}
