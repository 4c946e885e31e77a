/*
 * Removes the tapped media from the publish draft. A video with a non-empty file name takes
 * priority: it is cleared whatever row was tapped, and item 0 is redrawn. Otherwise the image at
 * the tapped row's adapter position is removed. With no video and a null or empty image list, the
 * click does nothing.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;

import com.obvetro.truer.R;

import app.model.Moment;
import app.util.UiHelper;

import java.util.List;

public class PhotoDeleteListener implements View.OnClickListener {

    public final PublishDialogFragment.PicAdapter adapter;

    public PhotoDeleteListener(PublishDialogFragment.PicAdapter picAdapter) {
        adapter = picAdapter;
    }

    @Override
    public void onClick(View view) {
        Moment.MomentBody body = adapter.outer.draft.body;
        Moment.VideoBody v = body.video;
        List<Moment.ImageItem> imgs = body.images;
        if (v != null && !TextUtils.isEmpty(v.fileName)) {
            body.video = null;
            adapter.outer.picAdapter.notifyItemChanged(0);
        } else if (imgs != null && imgs.size() > 0) {
            View target = UiHelper.findParentById(view,R.id.rl_parent);
            if (target == null) {
                return;
            }
            int position = adapter.outer.recyclerView.getChildAdapterPosition(target);
            if (position >= 0) {
                // The entry is removed before notifyItemRemoved so the adapter's item count
                // already matches when it is told.
                body.images.remove(position);
                adapter.outer.picAdapter.notifyItemRemoved(position);
            }
        }
    }

}
