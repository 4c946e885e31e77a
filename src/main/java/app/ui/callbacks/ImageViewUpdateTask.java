/*
 * Runnable that, when run, sets the given bitmap on the GiftImageLoader's image view.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class ImageViewUpdateTask implements Runnable { // 從後台線程傳遞數據到UI線程
    final GiftImageLoader owner;
    final Bitmap bitmap;

    public ImageViewUpdateTask(GiftImageLoader owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() { owner.imageView.setImageBitmap(bitmap); }
}
