/*
 * Takes the result of VerifyDialog's cover download and hands the decoded bitmap to a
 * BitmapUpdater on the main thread. Only success is handled. Start, progress and error do nothing,
 * so a failed download leaves the cover as it was and reports nothing.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.util.Downloader;
import app.util.UiHelper;

public class CoverDownloadListener implements Downloader.DownloadListener {

    public final VerifyDialog verifier;

    public CoverDownloadListener(VerifyDialog dialog) {
        verifier = dialog;
    }

    @Override
    public void onStart(long totalSize) {
    }

    @Override
    public void onProgress(long downloadedSize, long totalSize) {
    }

    @Override
    public void onSuccess(String path, String downloadUrl) {
        // The file is decoded with factor 2f, as VerifyDialog does for local covers.
        final Bitmap bitmap = UiHelper.decodeScaledFile(path, 2f);
        Runnable updater = new BitmapUpdater(this,bitmap);
        Handler handler = null;
        // On the main thread the updater runs at once. Otherwise it is posted to the main looper,
        // and a post that throws is ignored.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updater.run();
        } else {
            // This thread is not the UI thread. Dispatch the runnable to the UI thread.
            handler = new Handler(Looper.getMainLooper());
            try {
                handler.post(updater);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onError(String message, String url) {
    }
}
