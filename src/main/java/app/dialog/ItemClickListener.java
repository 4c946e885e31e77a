package app.dialog;

import android.view.View;

import app.model.Comment;
import app.model.Comment2;

/**
 * Row tap. In the comment list the tapped comment or reply becomes the reply target and the input
 * takes focus with its author's name as hint; in the gift animation dialog it closes the dialog.
 */
public class ItemClickListener implements View.OnClickListener {

    public CommentDialog.CommentAdapter holder;
    public GiftAnimDialog.GiftAdapter giftAdapter;

    public ItemClickListener(CommentDialog.CommentAdapter holder) {
        this.holder = holder;
    }

    public ItemClickListener(GiftAnimDialog.GiftAdapter adapter) {
        this.giftAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder == null) {
            giftAdapter.dialog.dismiss();
            return;
        }
        int position = holder.dialog.recyclerView.getChildAdapterPosition(v);
        if (position >= 0) {
            Object item = holder.items.get(position);
            holder.dialog.replyTarget = item;
            holder.dialog.inputView.setHint(item instanceof Comment ? ((Comment) item).name : ((Comment2) item).userName);
            holder.dialog.inputView.requestFocus();
        }
    }
}
