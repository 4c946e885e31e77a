package app.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.UiHelper;

import com.obvetro.truer.R;

public class ChatItemClickListener implements View.OnClickListener {
    public final CommentDialog.CommentAdapter holder;
    public ChatItemClickListener(CommentDialog.CommentAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        View itemRoot = UiHelper.findParentById(v, R.id.rl_parent);
        if (itemRoot != null) {
            int position = CommentDialog.getRecyclerView(holder.dialog).f(itemRoot);
            if (position >= 0) {
                Object item = holder.items.get(position);
                // When this is null no toggle task is queued, so the click has no effect.
                RecyclerView.ViewHolder vh = CommentDialog.getRecyclerView(holder.dialog).b(position);
                if (vh != null) {
                    // The toggle runs on the dialog's executor rather than in the click handler.
                    CommentDialog.getExecutor(holder.dialog).execute(holder.dialog.new LikeToggleTask(item, holder.unlikedIcon, holder.likedIcon,vh,null));
                }
            }
        }
    }
}
