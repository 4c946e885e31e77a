/*
 * Puts a bitmap, which may be null, into the ImageView held by an ImageLoadCallback; that callback
 * runs this on the main thread.
 */
package app.dialog;

import android.graphics.Bitmap;

// 位图设置任务:用于在UI线程设置位图
public class BitmapSetter implements Runnable {
    public final ImageLoadCallback holder;
    public final Bitmap bitmap;
    public BitmapSetter(ImageLoadCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        holder.imageView.setImageBitmap(bitmap);
    }
}
