/*
 * Opens the video player for a tapped moment in the moment list, passing the video's url and
 * thumbnail url. Taps do nothing unless the moment is a video moment whose body holds a video.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.PlayVidActivity;

import app.model.Moment;

/** Video icon click listener. */
public class VideoClickListener implements View.OnClickListener {

    public final MomentListFragment.MomentAdapter host;

    public VideoClickListener(MomentListFragment.MomentAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's own adapter position is read, so the listener has to be set on the
        // row view itself.
        int pos = MomentListFragment.getRecyclerView(host.fragment).getChildAdapterPosition(v);
        // Subtracting the login-state offset turns the adapter position into a moment index;
        // negative results, including -1 when the row has no adapter position, are skipped.
        if (pos - MomentListFragment.getLoginState(host.fragment) >= 0) {
            Moment moment = (Moment) MomentListFragment.getMoments(host.fragment).get(pos - MomentListFragment.getLoginState(host.fragment));
            // Each part of the chain is checked before the video fields are read.
            if (moment != null && moment.momentType == Moment.MomentType.VIDEO && moment.body != null && moment.body.video != null) {
                Intent i = new Intent(host.fragment.getActivity(), PlayVidActivity.class);
                i.putExtra("", moment.body.video.videoUrl);
                i.putExtra("vid_thumb_url", moment.body.video.imageUrl);
                host.fragment.getContext().startActivity(i);
                host.fragment.getActivity().overridePendingTransition(0, 0);
            }
        }
    }
}
