/*
 * Turns a downloaded gift image into a bitmap 50 dp wide and shows it, but only if the ImageView
 * still waits for the same URL. Only the ImageView is kept from the constructor.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.GiftFragment;

public class GiftImageLoader implements Downloader.DownloadListener {
    public final ImageView imageView;

    public GiftImageLoader(GiftFragment.GiftAdapter thisGiftAdapter, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onStart(long len) {
    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onSuccess(String path, String url) {
        Bitmap original = UiHelper.decodeScaledFile(path, 2.0F);
        if (original == null) return;
        int newW = AppCompatDelegateImpl.Helpers.dp2px(50.0F);
        float ratio = newW * 1.f / original.getWidth();
        // The height keeps the aspect ratio: a 200 by 300 image with a target width of 150 px
        // gives a ratio of 0.75 and a height of 225.
        int newH = (int) (ratio * original.getHeight());
        final Bitmap scaled = Bitmap.createScaledBitmap(original, newW, newH, false);
        String realUrl = (String) imageView.getTag();
        // The tag holds the URL the view currently wants, so a download finishing for a reused
        // view is discarded.
        if (!TextUtils.isEmpty(realUrl) && realUrl.equals(url)) {
            final Runnable task = new ImageViewUpdateTask(this, scaled);
            // On the main thread the update runs directly; otherwise it is posted to a main-looper
            // Handler, and posting errors are swallowed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
                return;
            }
            Handler uiHandler = new Handler(Looper.getMainLooper());
            try {
                uiHandler.post(task);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onError(String message, String url) {

    }
}
