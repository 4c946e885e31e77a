/*
 * On a long press of a moment photo, finds the row through its ll_parent ancestor. If the row is
 * still in the adapter, it shows a confirm dialog asking to delete that moment. The row position
 * is captured now and handed to FollowPicDeleteConfirmListener.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.ConfirmDialog;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;

public class FollowItemLongClickListener implements View.OnLongClickListener {
  public final FollowActivity.MomentAdapter adapter;

  public FollowItemLongClickListener(FollowActivity.MomentAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public boolean onLongClick(View v) {
    View parent = UiHelper.findParentById(v, R.id.ll_parent);
    if (parent != null) {
      int position = FollowActivity.getRecyclerView(adapter.activity).getChildAdapterPosition(parent);
      if (position >= 0) {
        final ConfirmDialog dialog = new ConfirmDialog(adapter.activity, "",
            adapter.activity.getString(R.string.warning_sure_del_moment),
            adapter.activity.getString(R.string.warning_ok),
            adapter.activity.getString(R.string.warning_cancel));
        dialog.show();
        dialog.listener = new FollowPicDeleteConfirmListener(this, position);
      }
    }
    // False reports the long press as not consumed, even when a dialog was shown.
    return false;
  }
}
