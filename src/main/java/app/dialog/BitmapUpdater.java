/*
 * Sets a given bitmap on the cover view of the verifier reached through CoverDownloadListener when
 * run, so the view change can be posted to whichever thread runs it.
 */
package app.dialog;

import android.graphics.Bitmap;

public class BitmapUpdater implements Runnable {

    public final CoverDownloadListener owner;
    public final Bitmap bitmap;

    public BitmapUpdater(final CoverDownloadListener owner, final Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.verifier.coverView.setImageBitmap(bitmap);
    }

}
