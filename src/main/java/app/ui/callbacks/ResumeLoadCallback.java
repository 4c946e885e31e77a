/*
 * Decodes a downloaded resume header image, makes a blurred copy, and posts both to the UI thread
 * through ResumeImageApplyRunnable. The blurred copy fills the background slot and the unblurred
 * bitmap fills the thumbnail slot. A failed decode, like a download error, leaves the views
 * untouched.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeLoadCallback implements Downloader.DownloadListener {
  public final ResumeActivity.HeadAdapter owner;
  public final ResumeActivity.HeadAdapter.HeadViewHolder holder;

  public ResumeLoadCallback(ResumeActivity.HeadAdapter owner, ResumeActivity.HeadAdapter.HeadViewHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  public void onStart(long totalBytes) {
  }

  @Override
  public void onProgress(long downloaded, long total) {
  }

  @Override
  public void onSuccess(String path, String hash) {
    Bitmap bgBmp = UiHelper.decodeScaledFile(path, 1.0f);
    if (bgBmp != null) {
      Bitmap headBmp = AppCompatDelegateImpl.Helpers.blur(bgBmp, 0, 0, false);
      owner.activity.runOnUiThread(new ResumeImageApplyRunnable(this, headBmp, bgBmp));
    }
  }

  @Override
  public void onError(String message, String url) {
  }
}
