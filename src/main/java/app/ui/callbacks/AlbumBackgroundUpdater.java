/*
 * Applies a bitmap loaded for the album grid as the background of the grid cell carrying the same
 * tag. AlbumBitmapCallback creates it and runs it on the UI thread.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvetro.truer.ui.AlbumActivity;

public class AlbumBackgroundUpdater implements Runnable {
    public final AlbumBitmapCallback owner;
    public final Bitmap bitmap;
    public final String tag;

    public AlbumBackgroundUpdater(AlbumBitmapCallback thisAlbumBitmapCallback, Bitmap bitmap, String tag) {
        this.owner = thisAlbumBitmapCallback;
        this.bitmap = bitmap;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (bitmap == null) return;
        BitmapDrawable drawable = new BitmapDrawable(owner.adapter.activity.getResources(), bitmap);
        // A cell whose tag no longer matches, or no cell at all, gives null, and then nothing is
        // changed.
        View v = AlbumActivity.getGridView(owner.adapter.activity).findViewWithTag(tag);
        if (v != null) {
            v.setBackground(drawable);
        }
    }
}
