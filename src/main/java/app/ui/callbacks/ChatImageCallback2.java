/*
 * Download listener for chat images. On success it decodes the file, scales it to 40 dp wide
 * keeping the aspect ratio and crops a circular copy. If the image view still carries this URL as
 * its tag, the scaled bitmap is stored on the activity and the circle is posted to the UI thread
 * through ChatImageUiTask. Start, progress and error events are ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ChatDetailActivity;

// 圖片加載成功回調
public class ChatImageCallback2 implements Downloader.DownloadListener {
    final ChatDetailActivity.MessageAdapter owner;
    final ImageView imageView;
    final boolean isFriend;

    public ChatImageCallback2(ChatDetailActivity.MessageAdapter owner, ImageView imageView, boolean isFriend) {
        this.owner = owner;
        this.imageView = imageView;
        this.isFriend = isFriend;
    }

    @Override
    public void onStart(long total) {}

    @Override
    public void onProgress(long downloaded, long total) {}

    @Override
    public void onSuccess(String localPath, String url) {
        // A null decode drops the result silently.
        Bitmap bitmap = UiHelper.decodeScaledFile(localPath, 2.0F);
        if (bitmap != null) {
            int width = AppCompatDelegateImpl.Helpers.dp2px(40.0F);
            // The 1.0f forces float division. Example: if dp2px(40) gives 120 px, a 300x450 bitmap
            // becomes 120x180.
            int height = (int) (width * 1.0f / bitmap.getWidth() * bitmap.getHeight());
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, false);

            final Bitmap oval = UiHelper.toCircleBitmap(bmp, true);
            String currentTag = (String) imageView.getTag();
            // Applies only while the view's tag still equals this URL; an empty or different tag
            // drops the result, cache included.
            if (!TextUtils.isEmpty(currentTag) && currentTag.equals(url)) {
                // isFriend true stores the friend bitmap and false the own one. The cache gets the
                // uncropped bmp, not the circle.
                if (isFriend) {
                    ChatDetailActivity.setFriendBitmap(owner.activity, bmp);
                } else {
                    ChatDetailActivity.setSelfBitmap(owner.activity, bmp);
                }
                owner.activity.runOnUiThread(new ChatImageUiTask(this, oval)); // 在UI線程中更新圓整圖片
            }
        }
    }

    @Override
    public void onError(String message, String url) {}
}
