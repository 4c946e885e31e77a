/*
 * Applies a decoded bitmap to the ImageView held by a GiftImageCallback; that callback posts this
 * runnable to the main thread after a download succeeds.
 */
package app.dialog;

import android.graphics.Bitmap;

public class BitmapSetRunnable implements Runnable {

    public final GiftImageCallback holder;
    public final Bitmap bitmap;

    public BitmapSetRunnable(GiftImageCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        holder.imageView.setImageBitmap(bitmap);
    }
}
