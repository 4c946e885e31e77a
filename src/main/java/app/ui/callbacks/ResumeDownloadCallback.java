/*
 * Handles the profile cover download. The file is decoded at scale 1.0, blurred for users without
 * a VIP expiry date, and handed to ResumeVoiceUpdater on the UI thread, which shows it and picks
 * the lock or play icon.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.Downloader;
import app.util.UiHelper;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeDownloadCallback implements Downloader.DownloadListener {
    public final ResumeActivity activity;

    public ResumeDownloadCallback(ResumeActivity.ResumeHandler handler, final ResumeActivity activity) {
        this .activity = activity;
    }

    @Override
    public void onSuccess(String path, String url) {
        Bitmap bitmap = UiHelper.decodeScaledFile(path, 1.0f);
        final String expireDate = ResumeActivity.getMyUser(activity) == null ? "" : ResumeActivity.getMyUser(activity).getVipExpireDate();
        // The updater is posted even when decoding returns null, so the layout is still shown and
        // the cover image set to null.
        if (bitmap != null && TextUtils.isEmpty(expireDate)) {
            bitmap = AppCompatDelegateImpl.Helpers.blur(bitmap, 0, 0, false);
        }
        activity.runOnUiThread(new ResumeVoiceUpdater(this , bitmap));
    }

    @Override
    public void onError(String message, String url) {

    }

    @Override
    public void onStart(long length) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }
}
