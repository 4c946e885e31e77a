/*
 * Download listener that puts a decoded image into a recycled list ImageView only if that view
 * still belongs to the same row. The view's tag holds its current row position, and the bitmap is
 * set on the UI thread through ImageSetRunnable.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatImageLoadCallback implements Downloader.DownloadListener {
    public final ChatDetailActivity.MessageAdapter adapter;
    public final ImageView imageView;
    public final int position;

    public ChatImageLoadCallback(ChatDetailActivity.MessageAdapter messageAdapter, ImageView theImageView, final int position) {
        adapter = messageAdapter;
        imageView = theImageView;
        this .position = position;
    }

    @Override
    public void onSuccess(String path, String url) {
        Bitmap bitmap = UiHelper.decodeScaledFile(path, 2.0f);
        if (bitmap != null) {
            // Example: a download started for position 4, but the view has since been rebound and
            // tagged 9, so the stale image is dropped. The tag must be a non-null Integer for this
            // cast.
            boolean stillBound = (((Integer) imageView.getTag()).intValue() == position);
            if (stillBound) {
                adapter.activity.runOnUiThread(new ImageSetRunnable(this , bitmap));
            }
        }
    }

    @Override
    public void onError(String message, String url) {

    }

    @Override
    public void onStart(long length) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }
}
