/*
 * Puts a bitmap into the thumb view of a PublishDialogFragment.ThumbLoadThread; the view is read
 * from the thread when run, not when constructed.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageSetRunnable implements Runnable {

    public final PublishDialogFragment.ThumbLoadThread owner;
    public final Bitmap bitmap;
    public ImageSetRunnable(PublishDialogFragment.ThumbLoadThread thread, Bitmap bm) {
        owner = thread;
        bitmap = bm;
    }

    @Override
    public void run() {
        ImageView thumb = owner.thumb;
        thumb.setImageBitmap(bitmap);
    }
}
