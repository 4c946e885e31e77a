/*
 * Runs on the UI thread to show a downloaded chat picture and attach a PicPreviewClickListener to
 * it; the url field holds the local file path that ChatImageCallback passes in.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class ChatImageRunnable implements Runnable {
    public final Bitmap bitmap;
    public final String url;
    public final ChatImageCallback owner;

    public ChatImageRunnable(final ChatImageCallback owner, final Bitmap bitmap, final String url) {
        this .owner = owner;
        this.bitmap = bitmap;
        this.url = url;
    }

    @Override
    public void run() {
        owner.imageView.setImageBitmap(bitmap);
        owner.imageView.setOnClickListener(new PicPreviewClickListener(this ));
    }
}
