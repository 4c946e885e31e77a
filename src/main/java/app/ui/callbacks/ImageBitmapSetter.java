/*
 * Sets the prepared bitmap on RoundedGiftImageLoader's ImageView; the loader runs it on the main
 * thread, where view changes must happen.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class ImageBitmapSetter implements Runnable {

    public final RoundedGiftImageLoader owner;
    public final Bitmap bitmap;

    public ImageBitmapSetter(RoundedGiftImageLoader owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.imageView.setImageBitmap(bitmap);
    }
}
