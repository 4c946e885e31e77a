/*
 * Handles a tap on a profile's video. Users without a VIP expiry date are sent to the membership
 * screen, and everyone else goes straight to video playback. On the membership route, a screenshot
 * of the current screen is cached under MemberActivity's key, and the order type and entry source
 * are passed as extras.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.Video;
import app.util.ApiClient;
import app.util.BitmapCache2;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.PlayVidActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeClickListener implements View.OnClickListener {
    public final ResumeActivity activity;
    public final Video video;

    public ResumeClickListener(final ResumeActivity.ResumeHandler handler,
                               final ResumeActivity activity, Video video) {
        this .activity = activity;
        this .video = video;
    }

    @Override
    public void onClick(View v) {
        // A missing user counts as an empty expiry date, so a null user is treated as a non-member
        // instead of failing.
        final String expireDate = ResumeActivity.getMyUser(activity) == null ? "" : ResumeActivity.getMyUser(activity).getVipExpireDate();
        boolean isMember = !TextUtils.isEmpty(expireDate);
        if (!isMember) {
            Bitmap bg = AppCompatDelegateImpl.Helpers.screenshot(activity);
            BitmapCache2.getInstance().put(MemberActivity.screenShotKey, bg);
            Intent nextIntent = new Intent(activity, MemberActivity.class);
            nextIntent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.VIEW_VIDEO_AUTH.name());
            nextIntent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.ResumeActivity.name());
            // Started for a result with request code 0, and the video auth layout is recorded as
            // the activity's pending view.
            activity.startActivityForResult(nextIntent, 0);
            activity.overridePendingTransition(0, 0);
            ResumeActivity.setPendingView(activity, ResumeActivity.getVidAuthLayout(activity));
        } else {
            Intent nextIntent = new Intent(activity, PlayVidActivity.class);
            // The thumbnail goes under vid_thumb_url; PlayVidActivity has to read the same extra
            // keys written here.
            nextIntent.putExtra("", video.videoUrl);
            nextIntent.putExtra("vid_thumb_url", video.thumbUrl);
            activity.startActivity(nextIntent);
            activity.overridePendingTransition(0, 0);
        }
    }
}
