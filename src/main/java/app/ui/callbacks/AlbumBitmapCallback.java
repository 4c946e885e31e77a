package app.ui.callbacks;

import android.graphics.Bitmap;

import app.util.BitmapLoader;
import com.obvetro.truer.ui.AlbumActivity;

/**
 * Loader results may arrive off the UI thread, so the view update goes through runOnUiThread.
 */
public class AlbumBitmapCallback implements BitmapLoader.BitmapLoadCallback {
    public final AlbumActivity.GridAdapter callback;

    public AlbumBitmapCallback(AlbumActivity.GridAdapter callback) {
        this.callback = callback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String tag, Object... extras) {
        callback.activity.runOnUiThread(new AlbumBackgroundUpdater(this, bitmap, tag));
    }
}
