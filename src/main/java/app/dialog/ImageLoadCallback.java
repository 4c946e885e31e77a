/*
 * Download listener for comment avatars. When a file arrives, it decodes it, scales it to 47dp
 * wide with the same aspect ratio and crops it to a circle. If the ImageView is still tagged with
 * the requested URL, it sets the result through BitmapSetter on the main thread. The start,
 * progress and error callbacks do nothing, so a failed download leaves the view unchanged.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;

public class ImageLoadCallback implements Downloader.DownloadListener {
    /**
     * BitmapSetter writes the finished bitmap into this view.
     */
    public final ImageView imageView;

    /**
     * The adapter argument is not kept; only the avatar view is stored.
     */
    public ImageLoadCallback(CommentDialog.CommentAdapter holder, ImageView ivHead) {
        this.imageView = ivHead;
    }

    @Override
    public void onStart(long totalBytes) {

    }

    @Override
    public void onProgress(long downloadedBytes, long totalBytes) {

    }

    /**
     * The view's tag holds the URL it should currently show; when a recycled row is rebound the
     * tag changes, and a result for any other URL is dropped, so only the latest request for the
     * view wins.
     */
    @Override
    public void onSuccess(String filePath, String requestUrl) {
        // 获取当前ImageView绑定的URL
        String tag = (String) imageView.getTag();
        // 解码图片
        Bitmap bmp = UiHelper.decodeScaledFile(filePath, 2f);
        // Example: if 47dp is 141px and the decoded bitmap is 94x120, the ratio is 1.5, so the
        // bitmap is scaled to 141x180 before the circle crop.
        Bitmap circleBitmap;
        // 如果图片存在，进行裁剪处理
        if (bmp != null) {
            // 计算目标宽度47dp
            int targetWidth = AppCompatDelegateImpl.Helpers.dp2px(47);
            // 计算宽度缩放比例
            float ratio = 1.0f * targetWidth / bmp.getWidth();
            // 根据比例计算目标高度
            int targetHeight = (int) (ratio * bmp.getHeight());
            // 先缩放位图到指定大小
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, false);
            // 再裁剪成圆形
            circleBitmap = UiHelper.toCircleBitmap(scaledBitmap, true);
        } else {
            // A null bitmap still goes through the tag check, so a failed decode clears the image
            // of a view that still matches.
            circleBitmap = null;
        }
        // 如果当前ImageView绑定的URL与请求URL一致，设置图片
        if (tag.equals(requestUrl)) {
            // 创建Runnable对象用于在UI线程更新
            Runnable runnable = new BitmapSetter(this, circleBitmap);
            // 在主线程中运行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 如果当前线程已经是主线程，直接执行
                runnable.run();
            } else {
                // 否则使用Handler发送到主线程
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Results arriving off the main thread are posted to the main looper because views
                // may only be changed there; any exception from posting is swallowed, leaving the
                // old image.
                try {
                    // 发送到主线程队列中执行
                    mainHandler.post(runnable);
                } catch (Exception e) {
                    // 忽略异常
                }
            }
        }
    }

    @Override
    public void onError(String message, String url) {

    }
}
