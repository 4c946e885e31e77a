package app.ui.callbacks;

import android.graphics.Bitmap;

import app.util.Downloader;
import app.util.UiHelper;

/** Shows the downloaded avatar of the current voice card; the view is set on the UI handler. */
public class BitmapLoadCallback implements Downloader.DownloadListener {
    public final SwipeVoiceFragment.UiHandler handler;
    public final SwipeVoiceFragment fragment;

    public BitmapLoadCallback(SwipeVoiceFragment.UiHandler handler, SwipeVoiceFragment fragment) {
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String path, String url) {
        final Bitmap bitmap = UiHelper.decodeScaledFile(path, 1.0f);
        if (bitmap != null) {
            handler.post(() -> {
                // a late avatar of an earlier card is not shown on the current one
                if (fragment.moment != null && url.equals(fragment.moment.user.headImgUrl)) fragment.portraitImage.setImageBitmap(bitmap);
            });
        }
    }
    @Override
    public void onStart(long size) {}
    @Override
    public void onProgress(long progress, long total) {}
    @Override
    public void onError(String message, String url) {}
}
