/*
 * Shows a downloaded picture in an ImageView. The file is decoded on the thread where the
 * downloader calls back, and the bitmap is then handed to the UI thread.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.Downloader;
import app.util.UiHelper;

public class ImageLoadCallback implements Downloader.DownloadListener {
    public final FindFragment fragment;
    public final ImageView imageView;
    public ImageLoadCallback(FindFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }
    @Override
    public void onSuccess(String path, String url) {
        // The file is decoded at scale 1.0. A null result, or a fragment with no activity, drops
        // the image silently, as download errors also do.
        Bitmap bitmap = UiHelper.decodeScaledFile(path, 1.0f);
        Activity activity = this.fragment.getActivity();
        if (bitmap != null && activity != null) {
            activity.runOnUiThread(new BitmapSetRunnable(this, bitmap));
        }
    }
    @Override
    public void onStart(long size) {}
    @Override
    public void onProgress(long progress, long total) {}
    @Override
    public void onError(String message, String url) {}
}
