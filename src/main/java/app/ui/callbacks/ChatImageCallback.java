/*
 * Download listener for a chat message's image. On success the downloaded file is decoded with a
 * scale factor of 2.0 and, for picture messages, handed to a ChatImageRunnable on the UI thread,
 * which shows it and makes it open a preview on click. Errors, start and progress are ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatImageCallback implements Downloader.DownloadListener {
    public final ChatDetailActivity.MessageAdapter adapter;
    public final int msgType;
    public final ImageView imageView;

    public ChatImageCallback(ChatDetailActivity.MessageAdapter messageAdapter, final int msgType, ImageView imageView) {
        adapter = messageAdapter;
        this .msgType = msgType;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(String path, String url) {
        Bitmap bitmap = UiHelper.decodeScaledFile(path, 2.0f);
        if (bitmap != null) {
            // Only msgType 3 is displayed here; a failed decode returning null, or any other type,
            // leaves the view untouched.
            boolean isPicture = (msgType == 3);
            if (isPicture) {
                adapter.activity.runOnUiThread(new ChatImageRunnable(this , bitmap, path));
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
