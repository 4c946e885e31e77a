/*
 * Long-pressing a moment row in the follow feed asks for delete confirmation, and
 * FollowDeleteConfirmListener receives the row's position for the OK action.
 */
package app.ui.callbacks;

import android.view.View;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;

public class FollowLongClickListener implements View.OnLongClickListener {

    public final FollowActivity.MomentAdapter owner;

    public FollowLongClickListener(FollowActivity.MomentAdapter owner) { this.owner = owner; }

    @Override
    public boolean onLongClick(View v) {
        int pos = FollowActivity.getRecyclerView(owner.activity).getChildAdapterPosition(v);

        // A view with no adapter position (-1) gets no dialog.
        if (pos >= 0) {
            ConfirmDialog dialog = new ConfirmDialog(owner.activity, "",
                    owner.activity.getString(R.string.warning_sure_del_moment),
                    owner.activity.getString(R.string.warning_ok),
                    owner.activity.getString(R.string.warning_cancel));
            dialog.show();
            dialog.listener = new FollowDeleteConfirmListener(this, pos);
        }

        // Returning false reports the long click to the view as not consumed.
        return false;
    }
}
