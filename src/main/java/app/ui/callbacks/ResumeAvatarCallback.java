/*
 * Decodes a downloaded image for a resume header and passes it, with this callback, to
 * ResumeLockIconRunnable on the UI thread. When the path given at construction is empty, the image
 * is blurred first. The same empty check later picks the lock icon.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeAvatarCallback implements Downloader.DownloadListener {
  public final ImageView imageView;
  public final ImageView iconView;
  public final String path;
  public final ResumeActivity.HeadAdapter adapter;

  public ResumeAvatarCallback(ResumeActivity.HeadAdapter adapter, String path, ImageView imageView,
      ImageView iconView) {
    this.adapter = adapter;
    this.path = path;
    this.imageView = imageView;
    this.iconView = iconView;
  }

  @Override
  public void onStart(long totalBytes) {
  }

  @Override
  public void onProgress(long downloaded, long total) {
  }

  @Override
  public void onSuccess(String path, String hash) {
    Bitmap bitmap = UiHelper.decodeScaledFile(path, 1.0f);
    // this.path is the constructor's path, not the download path parameter that shadows it.
    if (bitmap != null && TextUtils.isEmpty(this.path)) {
      bitmap = AppCompatDelegateImpl.Helpers.blur(bitmap, 0, 0, false);
    }
    // Posted even when decoding returned null, so the image view is then given a null bitmap.
    adapter.activity.runOnUiThread(new ResumeLockIconRunnable(this, bitmap));
  }

  @Override
  public void onError(String message, String url) {
  }
}
