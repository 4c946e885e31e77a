/*
 * Opens a preview for a tapped item in the publish draft's picture list. A draft holding a video
 * with a non-empty file name plays that video in PlayVidLocalActivity, whichever item was tapped.
 * Otherwise the tapped row's adapter position picks the image to show first in PicsActivity.
 */
package app.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PicsActivity;
import com.obvetro.truer.ui.PlayVidLocalActivity;

import app.model.Moment;
import app.util.UiHelper;

import java.util.ArrayList;

public class PhotoClickListener implements View.OnClickListener {

    public final PublishDialogFragment.PicAdapter adapter;

    public PhotoClickListener(PublishDialogFragment.PicAdapter picAdapter) {
        adapter = picAdapter;
    }

    @Override
    public void onClick(View view) {
        Moment.MomentBody body = adapter.outer.draft.body;
        Moment.VideoBody v = body.video;
        if (v != null && !TextUtils.isEmpty(v.fileName)) {
            Intent intent = new Intent(adapter.outer.activity, PlayVidLocalActivity.class);
            intent.putExtra("vid_path", body.video.fileName);
            adapter.outer.startActivity(intent, null);
        } else {
            // The click can come from a child view, so the row is found by walking up to
            // rl_parent; with no such ancestor nothing opens.
            View target = UiHelper.findParentById(view,R.id.rl_parent);
            if (target == null) {
                return;
            }
            int position = adapter.outer.recyclerView.getChildAdapterPosition(target);
            // A negative position means the row is not bound to the adapter, so nothing opens.
            if (position >= 0) {
                Intent intent = new Intent(adapter.outer.activity, PicsActivity.class);
                intent.putExtra("position",position);
                ArrayList<String> items = new ArrayList<String>();
                // The caption of each image is passed under paths in list order, so position
                // indexes into that same list.
                for (int i=0; i<body.images.size(); i++) {
                    items.add(body.images.get(i).caption);
                }
                intent.putStringArrayListExtra("paths",items);
                adapter.outer.startActivity(intent,null);
                // Zero enter and exit animations make the viewer appear without a transition.
                adapter.outer.activity.overridePendingTransition(0,0);
            }
        }
    }
}
