/*
 * Download listener for avatars in the chats list. A finished file is decoded at reduced scale,
 * resized to 35dp wide, cut to a circle and set on the ImageView on the main thread. The
 * ImageView's tag holds the URL the row currently wants, so results for recycled rows are
 * discarded.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.ui.ChatsFragment;

import app.util.Downloader;
import app.util.UiHelper;

public class ChatsAvatarLoadCallback implements Downloader.DownloadListener {

    public final ImageView view;
    public ChatsAvatarLoadCallback(ChatsFragment.ChatsAdapter owner,ImageView view){
        this.view = view;
    }

    @Override
    public void onStart(long contentLength) {

    }

    @Override
    public void onProgress(long downloadBytes, long totalBytes) {

    }

    @Override
    public void onSuccess(String localPath, String url) {
        Bitmap bm = UiHelper.decodeScaledFile(localPath,2);
        if (bm != null) {
            int size = AppCompatDelegateImpl.Helpers.dp2px(35);
            // Height keeps the aspect ratio: a 200x300 bitmap with size 70 px gives scale 0.35 and
            // a 70x105 result.
            float scale = 1.0f * size / bm.getWidth();

            bm = Bitmap.createScaledBitmap(bm, size, (int) (scale * bm.getHeight()), false);
            bm = UiHelper.toCircleBitmap(bm,true);

            // The tag must be a String URL; a download whose URL no longer matches the tag is
            // dropped.
            if (((String)view.getTag()).equals(url)) {
                Runnable run = new ThumbnailSetter(this,bm);
                // The setter runs directly when already on the main thread and is otherwise posted
                // to a main-looper Handler, with any exception from post ignored.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    run.run();
                }else {
                    Handler h = new Handler(Looper.getMainLooper());
                    try {
                        h.post(run);
                    } catch (Exception e) {}
                }
            }
        }
    }

    @Override
    public void onError(String message, String url) {

    }
}
