/*
 * Works like the plain gift loader, but first makes the decoded image circular with
 * UiHelper.toCircleBitmap. It then scales the result to 50 dp wide and hands it to
 * ImageBitmapSetter, but only if the view's tag still equals the downloaded URL.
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

public class RoundedGiftImageLoader implements Downloader.DownloadListener {

    public final ImageView imageView;

    public RoundedGiftImageLoader(GiftFragment.GiftAdapter giftAdapter, ImageView giftIcon) {
        this.imageView = giftIcon;
    }

    @Override
    public void onStart(long len) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onSuccess(String path, final String url) {
        Bitmap original = UiHelper.decodeScaledFile(path, 2.0F);
        if (original == null) return;
        int newW = AppCompatDelegateImpl.Helpers.dp2px(50.0F);
        Bitmap round = UiHelper.toCircleBitmap(original, true);
        // The ratio uses the circular bitmap's size: a 120 px wide result scaled to 150 px gives a
        // ratio of 1.25, and its height is multiplied by the same ratio.
        float ratio = newW * 1.f / round.getWidth();
        int newH = (int) (ratio * round.getHeight());
        final Bitmap scaled = Bitmap.createScaledBitmap(round, newW, newH, false);
        final String realUrl = (String) imageView.getTag();
        if (!TextUtils.isEmpty(realUrl) && realUrl.equals(url)) {
            final Runnable task = new ImageBitmapSetter(this, scaled);
            // On the main thread the bitmap is set at once; otherwise it is posted through a
            // main-looper Handler, and posting errors are swallowed.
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
