package app.ui.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatImageCallback implements Downloader.DownloadListener {
    public final ChatDetailActivity.MessageAdapter holder;
    public final int position;
    public final ImageView imageView;

    public ChatImageCallback(ChatDetailActivity.MessageAdapter d_, final int position, ImageView imageView) {
        holder = d_;
        this .position = position;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(String path, String url) {
        Bitmap bitmap = UiHelper.decodeScaledFile(path, 2.0f);
        if (bitmap != null) {
            boolean isUserSelf = (position == 3);
            if (isUserSelf) {
                holder.activity.runOnUiThread(new ChatImageRunnable(this , bitmap, path));
            }
        }
    }

    @Override
    public void onError(String s, String s1) {

    }

    @Override
    public void onStart(long length) {

    }

    @Override
    public void onProgress(long length, long read) {

    }
}
