/*
 * Holds what an audio message row needs once its file is downloaded: adapter, TextView, position,
 * side, message, icon size and duration. On success it checks that the row still shows the same
 * position, then attaches the click handler with the local path on the UI thread; other download
 * events are ignored.
 */
package app.ui.callbacks;

import android.widget.TextView;

import app.model.Message2;
import app.util.Downloader;
import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatAudioItemState implements Downloader.DownloadListener {
    public final ChatDetailActivity.MessageAdapter owner;
    public final TextView textView;
    public final int position;
    public final boolean isFriend;
    public final Message2 item;
    public final int width;
    public final int height;
    public final long duration;

    public ChatAudioItemState(ChatDetailActivity.MessageAdapter thisMessageAdapter, TextView textView, int position, boolean isFriend, Message2 item, int width, int height, long duration) {
        this.owner = thisMessageAdapter;
        this.textView = textView;
        this.position = position;
        this.isFriend = isFriend;
        this.item = item;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public void onStart(long len) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onSuccess(String path, String url) {
        int tag = (Integer) textView.getTag();
        // The TextView tag must hold an Integer position; if the view has been rebound to another
        // position, the result is dropped.
        if (tag != position) return;
        owner.activity.runOnUiThread(new ChatItemClickBinder(this, path));

    }

    @Override
    public void onError(String message, String url) {

    }
}
