/*
 * Download listener for one gift cell's icon. When the file is ready it decodes a scaled bitmap
 * and applies it only if the ImageView's tag still equals the downloaded URL. A cell rebound to
 * another gift, whose tag has changed, therefore ignores the result. The bitmap is applied
 * directly when the callback runs on the main thread; otherwise a BitmapSetRunnable is posted
 * there.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import app.util.Downloader;
import app.util.UiHelper;

public class GiftImageCallback implements Downloader.DownloadListener {

    public final ImageView imageView;

    @Override
    public void onStart(long fileSize) {
    }

    @Override
    public void onProgress(long downloadedSize, long fileSize) {
    }


    public GiftImageCallback(GiftDialog.GiftAdapter holder, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(String localPath, String url) {
        Bitmap bitmap = UiHelper.decodeScaledFile(localPath, 2.0F);
        if (bitmap != null) {
            String tagUrl = (String) imageView.getTag();
            if (!TextUtils.isEmpty(tagUrl) && tagUrl.equals(url)) {
                Runnable runnable = new BitmapSetRunnable(this, bitmap);
                // Views must be touched on the main thread, so a callback arriving on a worker
                // thread is redirected through a main-looper Handler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    runnable.run();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    try {
                        handler.post(runnable);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onError(String message, String url) {
    }
}
