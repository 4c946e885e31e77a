package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.Moment;
import com.obvetro.truer.ui.FollowActivity;
import com.obvetro.truer.ui.PlayVidActivity;

/**
 * Starts video playback for a tapped video moment.
 */
public class FollowVideoClickListener implements View.OnClickListener {
  public final FollowActivity.MomentAdapter adapter;

  public FollowVideoClickListener(FollowActivity.MomentAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    // The view itself is resolved to a position, with no ancestor lookup.
    int position = FollowActivity.getRecyclerView(adapter.activity).getChildAdapterPosition(v);
    if (position >= 0) {
      Moment moment = (Moment) FollowActivity.getMoments(adapter.activity).get(position);
      // Non-video moments, and video moments without video data, do nothing.
      if (moment != null && moment.momentType == Moment.MomentType.VIDEO) {
        Moment.MomentBody body = moment.body;
        if (body != null && body.video != null) {
          Intent intent = new Intent(adapter.activity, PlayVidActivity.class);
          intent.putExtra("vid_url", moment.body.video.videoUrl);
          intent.putExtra("vid_thumb_url", moment.body.video.imageUrl);
          adapter.activity.startActivity(intent);
          adapter.activity.overridePendingTransition(0, 0);
        }
      }
    }
  }
}
