/*
 * Turns a downloaded avatar file into a square bitmap with rounded corners and shows it in the
 * given image view. Decoding and drawing run inside the download callback, and only the final set
 * is handed to the UI thread through AvatarSetRunnable. Start, progress and error events are
 * ignored, and so is a file that fails to decode.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.LikeMeActivity;

public class LikeMeAvatarCallback implements Downloader.DownloadListener {
  public final LikeMeActivity.LikeMeAdapter adapter;
  public final ImageView imageView;

  public LikeMeAvatarCallback(LikeMeActivity.LikeMeAdapter adapter, ImageView imageView) {
    this.adapter = adapter;
    this.imageView = imageView;
  }

  @Override
  public void onStart(long totalBytes) {
  }

  @Override
  public void onProgress(long downloaded, long total) {
  }

  @Override
  public void onSuccess(String path, String fileName) {
    Bitmap bitmap = UiHelper.decodeScaledFile(path, 1.0f);
    if (bitmap != null) {
      // Corner radius for drawRoundRect, taken from dp2px(10.0f).
      int round = AppCompatDelegateImpl.Helpers.dp2px(10.0f);
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();
      float cropW = w, cropH = h;
      // Both ratio constants are 1.0, so the crop is a square whose side is the shorter edge:
      // 200x100 gives 100x100.
      if (w * 1.0f / h > 1.0f) {
        cropW = cropH * 1.0f;
      } else {
        cropH = cropW / 1.0f;
      }
      // Negative offsets centre the larger bitmap in the square: for 200x100, offsetX = (100 -
      // 200) / 2 = -50 and offsetY = 0.
      float offsetX = (cropW - w) / 2.0f;
      float offsetY = (cropH - h) / 2.0f;
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      Bitmap helper = Bitmap.createBitmap((int) cropW, (int) cropH, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(helper);
      RectF rect = new RectF(0.0f, 0.0f, cropW, cropH);
      // The rounded rectangle drawn first acts as the mask; with SRC_IN only the bitmap pixels
      // that fall inside it are kept.
      canvas.drawRoundRect(rect, round, round, paint);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
      // The view is touched only on the UI thread.
      adapter.activity.runOnUiThread(new AvatarSetRunnable(this, helper));
    }
  }

  @Override
  public void onError(String message, String url) {
  }
}
