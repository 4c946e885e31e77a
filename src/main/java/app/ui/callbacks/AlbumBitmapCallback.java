/*
 * Receives bitmaps from BitmapLoader for the album grid and forwards each one, with its tag, to
 * the UI thread as an AlbumBackgroundUpdater; the extras argument is ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import app.util.BitmapLoader;
import com.obvetro.truer.ui.AlbumActivity;

public class AlbumBitmapCallback implements BitmapLoader.BitmapLoadCallback {
    public final AlbumActivity.GridAdapter adapter;

    public AlbumBitmapCallback(AlbumActivity.GridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String tag, Object... extras) {
        adapter.activity.runOnUiThread(new AlbumBackgroundUpdater(this, bitmap, tag));
    }
}
