/*
 * Runs once after the follow list's first layout. It unregisters itself, then, if a holder exists
 * for position 0, clicks that row's comment count as if the user had tapped it. The handler
 * argument is not stored.
 */
package app.ui.callbacks;

import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.ui.FollowActivity;

public class FollowFirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FollowActivity activity;

    public FollowFirstLayoutListener(final FollowActivity.FollowHandler handler, final FollowActivity activity) {
        this .activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not repeat the click.
        AppCompatDelegateImpl.Helpers.removeGlobalLayoutListener(FollowActivity.getRecyclerView(activity), this );
        FollowActivity.MomentAdapter.MomentHolder viewHolder = (FollowActivity.MomentAdapter.MomentHolder) FollowActivity.getRecyclerView(activity).findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            viewHolder.commentCountText.performClick();
        }
    }
}
