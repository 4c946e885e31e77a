/*
 * Download listener for one gift row that acts only on success. It decodes the icon file and
 * builds a drawable sized for the row's text view. It then hands that drawable to DrawableSetter
 * on the main thread.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;

/**
 * Puts a downloaded gift icon above the count text, if the text view still shows that gift.
 */
public class GiftAnimIconCallback implements Downloader.DownloadListener {

    public final TextView textView;

    public GiftAnimIconCallback(GiftAnimDialog.GiftAdapter adapter, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onStart(long total) {
    }

    @Override
    public void onProgress(long downloaded, long total) {
    }

    @Override
    public void onSuccess(String localPath, String url) {
        Bitmap bitmap = UiHelper.decodeScaledFile(localPath, 2f);
        // A failed decode ends the call. So does a text view whose tag now holds another URL
        // because the row was reused for a different gift.
        if (bitmap == null || !url.equals(textView.getTag())) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
        int size = AppCompatDelegateImpl.Helpers.dp2px(60f);
        // Width is fixed at 60 dp and height keeps the bitmap's ratio: with 180 px and a 100×50
        // bitmap, the bounds are 180×90. The multiply comes before the divide so integer division
        // loses little.
        drawable.setBounds(0, 0, size, size * bitmap.getHeight() / bitmap.getWidth());
        Runnable setter = new DrawableSetter(this, drawable);
        // Runs at once when already on the main thread, otherwise posts to it, since views may
        // only be changed there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setter.run();
        } else {
            new Handler(Looper.getMainLooper()).post(setter);
        }
    }

    @Override
    public void onError(String message, String url) {
    }
}
