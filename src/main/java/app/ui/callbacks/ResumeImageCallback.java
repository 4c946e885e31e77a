/*
 * Download listener that decodes a downloaded file and, if the image view's tag still equals the
 * URL, sets the bitmap on the view through SetBitmapTask. The update runs inline on the main
 * thread and is posted to a main-looper Handler from any other thread, so this callback may be
 * called from either. Other events are ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeImageCallback implements Downloader.DownloadListener {
    final ImageView imageView;

    /**
     * The ResumeHandler argument is not stored; only the view is kept.
     */
    public ResumeImageCallback(ResumeActivity.ResumeHandler owner, ImageView imageView) {
        this.imageView = imageView;
    }
    @Override
    public void onStart(long total) {}
    @Override
    public void onProgress(long downloaded, long total) {}
    @Override
    public void onSuccess(final String localPath, final String url) {
        // A null decode drops the result silently.
        final Bitmap scaledBitmap = UiHelper.decodeScaledFile(localPath, 2.0F);
        if (scaledBitmap != null) {
            String currentTag = (String) imageView.getTag();
            if (!TextUtils.isEmpty(currentTag) && currentTag.equals(url)) { // 檢查圖像URL是否改變
                Runnable updateImage = new SetBitmapTask(this, scaledBitmap); // 在主UI線中更新圖像View
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    updateImage.run();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    try {
                        // Exceptions from posting are swallowed, leaving the view unchanged.
                        handler.post(updateImage);
                    } catch (Exception e) {}
                }
            }
        }
    }
    @Override
    public void onError(String message, String url) {}
}
