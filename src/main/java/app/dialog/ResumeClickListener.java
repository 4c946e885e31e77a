/*
 * Handles a click on a comment row by finding the row's item and reading the user id from a
 * Comment or SubComment. It opens ResumeActivity with that id under the userid extra, with no
 * transition animation.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import app.model.Comment;
import app.model.SubComment;
import app.util.UiHelper;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeClickListener implements View.OnClickListener {
    public final CommentDialog.CommentAdapter adapter;
    public ResumeClickListener(CommentDialog.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View itemRoot = UiHelper.findParentById(v, R.id.rl_parent);
        if (itemRoot != null) {
            int position = adapter.dialog.recyclerView.getChildAdapterPosition(itemRoot);
            // A negative position means the row is not bound to adapter data, so the click is
            // ignored.
            if (position >= 0) {
                Object item = adapter.items.get(position);
                // Items must be Comment or SubComment; any other type fails the cast.
                long userId = item instanceof Comment ? ((Comment) item).userId : ((SubComment) item).userId;
                Intent intent = new Intent(adapter.dialog.activity, ResumeActivity.class);
                intent.putExtra("userid", userId);
                adapter.dialog.startActivity(intent, null);
                // overridePendingTransition(0, 0) right after starting the activity turns off the
                // open animation.
                adapter.dialog.getActivity().overridePendingTransition(0, 0);
            }
        }
    }
}
