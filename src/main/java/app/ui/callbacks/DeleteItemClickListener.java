/*
 * Marks the tapped membership plan as selected by storing its adapter position on MemberActivity.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.ui.MemberActivity;

/** Selects the tapped membership plan; the list then redraws its check marks. */
public class DeleteItemClickListener implements View.OnClickListener {
    public final MemberActivity.SellItemAdapter adapter;

    public DeleteItemClickListener(MemberActivity.SellItemAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View v) {
        RecyclerView.ViewHolder holder = adapter.activity.recyclerView.findContainingViewHolder(v);
        // No holder, or a position of -1 while the list is changing, means the tap is ignored.
        if (holder == null || holder.getAdapterPosition() < 0) return;
        adapter.activity.selectedIndex = holder.getAdapterPosition();
        // A full refresh redraws both the previously selected row and the newly selected one.
        adapter.notifyDataSetChanged();
    }
}
