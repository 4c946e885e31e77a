/*
 * Plays a resume video only for a user with a VIP expiry date; everyone else is sent to the
 * membership screen. That branch caches a screenshot of the current screen for MemberActivity and
 * opens it for a result. It also records the holder's photo view as ResumeActivity's pending view.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.Video;
import app.util.BitmapCache2;
import app.util.ApiClient;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.PlayVidActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeVideoClickListener implements View.OnClickListener {
  public final Video item;
  public final ResumeActivity.HeadAdapter.HeadViewHolder holder;
  public final ResumeActivity.HeadAdapter adapter;

  public ResumeVideoClickListener(ResumeActivity.HeadAdapter adapter,
      ResumeActivity.HeadAdapter.HeadViewHolder holder, Video item) {
    this.adapter = adapter;
    this.holder = holder;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    // A missing user and an empty expiry date both count as no membership; the date's value itself
    // is not checked.
    if (ResumeActivity.getMyUser(adapter.activity) == null
        || TextUtils.isEmpty(ResumeActivity.getMyUser(adapter.activity).getVipExpireDate())) {
      Bitmap screenshot = AppCompatDelegateImpl.Helpers.screenshot(adapter.activity);
      // The screenshot goes into the shared cache under MemberActivity.screenShotKey before the
      // activity starts, so it can be found there by that key.
      BitmapCache2.getInstance().put(MemberActivity.screenShotKey, screenshot);
      Intent intent = new Intent(adapter.activity, MemberActivity.class);
      // The extras carry the enum names of the quota type and the entry source as strings.
      intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.VIEW_VIDEO_AUTH.name());
      intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.ResumeActivity.name());
      adapter.activity.startActivityForResult(intent, 0);
      adapter.activity.overridePendingTransition(0, 0);
      ResumeActivity.setPendingView(adapter.activity, holder.photoView);
    } else {
      Intent intent = new Intent(adapter.activity, PlayVidActivity.class);
      intent.putExtra("vid_url", item.videoUrl);
      intent.putExtra("vid_thumb_url", item.thumbUrl);
      adapter.activity.startActivity(intent);
      adapter.activity.overridePendingTransition(0, 0);
    }
  }
}
