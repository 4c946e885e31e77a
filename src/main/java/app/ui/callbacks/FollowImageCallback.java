/*
 * Download listener that turns a downloaded file into a 40 dp wide circular bitmap. It hands the
 * bitmap to FollowImageTask on the UI thread of the LoadMomentsThread's activity. It checks no
 * view tag, so every successful decode reaches the portrait view; other events are ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.FollowActivity;

public class FollowImageCallback implements Downloader.DownloadListener {
    final FollowActivity.LoadMomentsThread owner;
    public FollowImageCallback(FollowActivity.LoadMomentsThread owner) { this.owner = owner; }
    @Override
    public void onStart(long total) {}
    @Override
    public void onProgress(long downloaded, long total) {}
    @Override
    public void onSuccess(String s, String url) { // 圖片回調，簽名為(String filepath, String url)
        final Bitmap bitmap = UiHelper.decodeScaledFile(s, 2.0F);
        if (bitmap != null) {
            int width = AppCompatDelegateImpl.Helpers.dp2px(40.0F);
            // The 1.0f matters: in int arithmetic width / bitmap.getWidth() would be 0 for any
            // bitmap wider than the target, giving height 0.
            int height = (int) (width * 1.0f / bitmap.getWidth() * bitmap.getHeight());
            final Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, false);
            final Bitmap oval = UiHelper.toCircleBitmap(bmp, true);
            Runnable task = new FollowImageTask(this, oval);
            owner.activity.runOnUiThread(task); // 在主UI線程中更新頭像
        }
    }
    @Override
    public void onError(String message, String url) {}
}
