/*
 * Opens the full-screen picture viewer for a tapped moment photo. The click is mapped to a list
 * row through its ll_parent ancestor, and the row's PicsHolder gives the tapped picture's index.
 * The moment at that row supplies its image URLs, which go to PicsActivity together with that
 * index.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.Moment;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;
import com.obvetro.truer.ui.PicsActivity;

import java.util.ArrayList;

public class FollowItemClickListener implements View.OnClickListener {
  public final FollowActivity.MomentAdapter adapter;

  public FollowItemClickListener(FollowActivity.MomentAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    // Taps with no ll_parent ancestor, or on rows that are no longer bound (position -1 or no
    // holder), are ignored.
    View parent = UiHelper.findParentById(v, R.id.ll_parent);
    if (parent != null) {
      int position = FollowActivity.getRecyclerView(adapter.activity).getChildAdapterPosition(parent);
      if (position >= 0) {
        FollowActivity.MomentAdapter.PicsHolder holder =
            (FollowActivity.MomentAdapter.PicsHolder) FollowActivity.getRecyclerView(adapter.activity).findViewHolderForAdapterPosition(position);
        if (holder != null) {
          // indexOf yields -1 if the tapped view is not one of the holder's picViews.
          int picPosition = holder.picViews.indexOf(v);
          Moment moment = (Moment) FollowActivity.getMoments(adapter.activity).get(position);
          ArrayList<String> urls = new ArrayList<>();
          // A missing moment, body or image list still opens the viewer, with an empty URL list.
          if (moment != null && moment.body != null && moment.body.images != null) {
            for (int i = 0; i < moment.body.images.size(); i++) {
              urls.add(moment.body.images.get(i).url);
            }
          }
          Intent intent = new Intent(adapter.activity, PicsActivity.class);
          intent.putExtra("position", picPosition);
          intent.putExtra("urls", urls);
          adapter.activity.startActivity(intent);
          // Passing 0, 0 turns off the transition animation.
          adapter.activity.overridePendingTransition(0, 0);
        }
      }
    }
  }
}
