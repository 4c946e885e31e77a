/*
 * Download listener for one chat message avatar. On success, it decodes the file at reduced scale
 * and hands the bitmap to the UI thread, but only if the ImageView still belongs to the same
 * adapter position. Start, progress and error events are ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvetro.truer.ui.ChatDetailActivity;

import app.util.Downloader;
import app.util.UiHelper;

public class ChatAvatarLoadCallback implements Downloader.DownloadListener {

    public final ChatDetailActivity.MessageAdapter owner;
    public final ImageView view;
    public final int position;
    public ChatAvatarLoadCallback(ChatDetailActivity.MessageAdapter owner,ImageView view,int position){
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onStart(long contentLength) {

    }

    @Override
    public void onProgress(long downloadBytes, long totalBytes) {

    }

    @Override
    public void onSuccess(String localPath, String url) {
        // The factor 2 goes to decodeScaledFile; a null result leaves the view as it was.
        Bitmap bm = UiHelper.decodeScaledFile(localPath,2);

        // A recycled row carries a new position tag, so a late download for an old position is
        // dropped; the tag must hold an Integer for the cast to succeed.
        if (bm != null && (int)view.getTag() == position) {
            owner.activity.runOnUiThread(new BitmapSetter(this,bm));
        }
    }

    @Override
    public void onError(String message, String url) {

    }
}
