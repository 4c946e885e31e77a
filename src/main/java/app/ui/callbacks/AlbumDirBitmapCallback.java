/*
 * Receives a loaded directory cover bitmap and passes it, with its URL, to
 * AlbumPageBackgroundUpdater on the adapter owner's UI thread, where views may be changed; the
 * extra params are ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import app.util.BitmapLoader;
import com.obvetro.truer.ui.AlbumActivity;

public class AlbumDirBitmapCallback implements BitmapLoader.BitmapLoadCallback {

    public final AlbumActivity.DirAdapter adapter;

    public AlbumDirBitmapCallback(AlbumActivity.DirAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url, Object... params) {
        adapter.owner.runOnUiThread(new AlbumPageBackgroundUpdater(this, bitmap, url));
    }
}
