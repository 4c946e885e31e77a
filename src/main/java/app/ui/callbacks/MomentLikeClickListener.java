/*
 * Toggles the like on a moment row. The screen and the moment object change at once, and a
 * LikeThread or UnlikeThread is submitted to the fragment's executor.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.TruerActivity;

import app.model.Moment;
import app.util.AppPreferences;
import app.util.UiHelper;

/**
 * 点赞/取消点赞
 */
public class MomentLikeClickListener implements View.OnClickListener {

    public final MomentListFragment.MomentAdapter adapter;

    public MomentLikeClickListener(MomentListFragment.MomentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v){
        boolean isLogined = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
        // Logged-out taps go to TruerActivity with request code 0 after the tapped view is saved
        // as pending.
        if(!isLogined) {
            Intent intent = new Intent(this.adapter.fragment.getActivity(), TruerActivity.class);
            intent.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
            MomentListFragment.setPendingView(this.adapter.fragment, v);
            this.adapter.fragment.startActivityForResult(intent, 0, null);
            this.adapter.fragment.getActivity().overridePendingTransition(0, 0);
            return;
        }

        View parent = UiHelper.findParentById(v, R.id.ll_parent);
        if(parent == null) return;

        int pos = MomentListFragment.getRecyclerView(this.adapter.fragment).getChildAdapterPosition(parent);
        if(pos < MomentListFragment.getLoginState(this.adapter.fragment))
            return;

        final MomentListFragment.MomentAdapter.MomentViewHolder view = (MomentListFragment.MomentAdapter.MomentViewHolder) MomentListFragment.getRecyclerView(this.adapter.fragment).findViewHolderForAdapterPosition(pos);

        // The row must be on screen, because its count view holds the current like state.
        if (view == null) return;

        TextView thumbCountView = MomentListFragment.MomentAdapter.MomentViewHolder.getLikeCountView(view);
        if (thumbCountView == null) return;

        // The like state comes from the view's selected flag, not from data.liked.
        boolean isLiked = thumbCountView.isSelected();
        Moment data = MomentListFragment.getMoments(this.adapter.fragment).get(pos - MomentListFragment.getLoginState(this.adapter.fragment));

        // A count of 5 becomes 4 when unliking and 6 when liking.
        int thumbCount = data.likeCount;
        if (isLiked) {
            thumbCount--;
            MomentListFragment.getExecutor(this.adapter.fragment).execute(this.adapter.fragment.new UnlikeThread(data));
        } else {
            thumbCount++;
            MomentListFragment.getExecutor(this.adapter.fragment).execute(this.adapter.fragment.new LikeThread(data));
        }
        // The model and the view are updated without waiting for the submitted thread.
        data.likeCount = thumbCount;
        data.liked = !isLiked;

        thumbCountView.setText(String.valueOf(thumbCount));
        thumbCountView.setSelected(!isLiked);
    }
}
