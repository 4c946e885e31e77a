package app.ui.callbacks;

import android.graphics.Bitmap;

import app.util.BitmapLoader;
import com.obvetro.truer.ui.AlbumActivity;

public class AlbumDirBitmapCallback implements BitmapLoader.BitmapLoadCallback {

    public final AlbumActivity.DirAdapter fragment;

    public AlbumDirBitmapCallback(AlbumActivity.DirAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url, Object... params) {
        fragment.owner.runOnUiThread(new AlbumPageBackgroundUpdater(this, bitmap, url));
    }
}
