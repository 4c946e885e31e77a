/*
 * Toggles the like state of a moment in the follow feed when its like control is tapped. When the
 * KEY_UINFO_BOL_LOGIND flag is false, it opens TruerActivity and keeps the tapped view as pending.
 * Otherwise the row's adapter position selects the moment and the like or unlike request runs on
 * the activity's executor. The model and the visible count change at once, without waiting for
 * that request.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.model.Moment;
import app.util.AppPreferences;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;
import com.obvetro.truer.ui.TruerActivity;

public class FollowLikeClickListener implements View.OnClickListener {

    public final FollowActivity.MomentAdapter owner;

    public FollowLikeClickListener(FollowActivity.MomentAdapter owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        boolean loggedIn = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
        if (!loggedIn) {
            Intent intent = new Intent(owner.activity, TruerActivity.class);
            FollowActivity.setPendingView(owner.activity, v);
            owner.activity.startActivityForResult(intent, 0);
            owner.activity.overridePendingTransition(0, 0);
            return;
        }

        View parent = UiHelper.findParentById(v, R.id.ll_parent);
        if (parent == null) return;
        int pos = FollowActivity.getRecyclerView(owner.activity).getChildAdapterPosition(parent);
        if (pos < 0) return;

        // A row that is not laid out has no holder, and the tap is dropped.
        FollowActivity.MomentAdapter.MomentHolder holder =
                (FollowActivity.MomentAdapter.MomentHolder) FollowActivity.getRecyclerView(owner.activity).findViewHolderForAdapterPosition(pos);
        if (holder == null) return;
        TextView likeCountText = holder.likeCountText;
        if (likeCountText == null) return;

        // The like view's selected state is read as the current like: selected means liked, so
        // this tap unlikes.
        final boolean isLiked = likeCountText.isSelected();
        Moment moment = FollowActivity.getMoments(owner.activity).get(pos);
        int likeCount = moment.likeCount;

        // Example: 5 likes while selected gives 4 and an unlike task, and 5 likes while unselected
        // gives 6 and a like task.
        if (isLiked) {
            --likeCount;
            FollowActivity.getExecutor(owner.activity).execute(owner.activity.new UnlikeMomentThread(moment));
        } else {
            ++likeCount;
            FollowActivity.getExecutor(owner.activity).execute(owner.activity.new LikeMomentThread(moment));
        }

        moment.likeCount = likeCount;
        moment.liked = !isLiked;

        likeCountText.setText(String.valueOf(likeCount));
        likeCountText.setSelected(!isLiked);
    }
}
