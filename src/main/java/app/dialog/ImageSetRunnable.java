package app.dialog;

import android.graphics.Bitmap;

/**
 * Main-thread step that puts the loaded bitmap into the thumbnail view of its ThumbLoadThread.
 */
public class ImageSetRunnable implements Runnable {

    public final Dialogs.ThumbLoadThread owner;
    public final Bitmap bitmap;
    public ImageSetRunnable(Dialogs.ThumbLoadThread thread, Bitmap bm) {
        owner = thread;
        bitmap = bm;
    }

    @Override
    public void run() {
        FlexibleImageView thumb = Dialogs.ThumbLoadThread.getThumb(owner);
        thumb.setImageBitmap(bitmap);
    }
}
