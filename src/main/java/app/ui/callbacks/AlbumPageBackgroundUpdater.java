/*
 * Does the same job as the grid updater, but for the album directory list: on the UI thread it
 * wraps the bitmap with the activity's resources and sets it as the background of the list row
 * found by tag.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvetro.truer.ui.AlbumActivity;

public class AlbumPageBackgroundUpdater implements Runnable {
    public final AlbumDirBitmapCallback owner;
    public final Bitmap bitmap;
    public final String tag;

    public AlbumPageBackgroundUpdater(AlbumDirBitmapCallback thisAlbumDirBitmapCallback, Bitmap bitmap, String tag) {
        this.owner = thisAlbumDirBitmapCallback;
        this.bitmap = bitmap;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A null bitmap from the loader leaves the row untouched.
        if (bitmap == null) return;
        BitmapDrawable drawable = new BitmapDrawable(owner.adapter.activity.getResources(), bitmap);
        View v = AlbumActivity.getDirList(owner.adapter.activity).findViewWithTag(tag);
        if (v != null) {
            v.setBackground(drawable);
        }
    }
}
