package app.dialog;

import android.view.View;

import app.model.Comment;
import app.model.SubComment;

/**
 * Row tap. In the comment list the tapped comment or reply becomes the reply target and the input
 * takes focus with its author's name as hint; in the gift animation dialog it closes the dialog.
 */
public class ItemClickListener implements View.OnClickListener {

    public CommentDialog.CommentAdapter adapter;
    public GiftAnimDialog.GiftAdapter giftAdapter;

    public ItemClickListener(CommentDialog.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    public ItemClickListener(GiftAnimDialog.GiftAdapter adapter) {
        this.giftAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter == null) {
            giftAdapter.dialog.dismiss();
            return;
        }
        int position = adapter.dialog.recyclerView.getChildAdapterPosition(v);
        if (position >= 0) {
            Object item = adapter.items.get(position);
            adapter.dialog.replyTarget = item;
            adapter.dialog.inputView.setHint(item instanceof Comment ? ((Comment) item).name : ((SubComment) item).userName);
            adapter.dialog.inputView.requestFocus();
        }
    }
}
