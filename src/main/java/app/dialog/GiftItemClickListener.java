/*
 * Handles taps on gift cells. Tapping a different cell highlights it, clears the previous
 * highlight and sets the pay-button text. Tapping the already-selected cell sets selectedIndex
 * back to -1 and shows the charge text.
 */
package app.dialog;

import android.view.View;

import com.obvetro.truer.R;

public class GiftItemClickListener implements View.OnClickListener {

    public final GiftDialog.GiftAdapter holder;

    public GiftItemClickListener(GiftDialog.GiftAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // getChildAdapterPosition returns -1 when the view has no adapter position, and such taps
        // are ignored.
        int position = holder.giftDialog.pageList.getChildAdapterPosition(view);
        if (position >= 0) {
            if (holder.giftDialog.selectedIndex != position) {
                holder.giftDialog.selectedIndex = position;
                if (holder.giftDialog.selectedView != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        holder.giftDialog.selectedView.setBackground(null);
                    }
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(holder.selectedBg);
                }
                // Only non-null gifts get this listener, so the entry here is a real gift.
                // Example: with a balance of 100, a gift costing 150 shows the charge text and one
                // costing 50 shows the send text.
                int cost = holder.giftDialog.giftList.get(position).cost;
                int stringId = cost > holder.giftDialog.coinBalance ? R.string.giftdialog_charge : R.string.giftdialog_send;
                String text = holder.giftDialog.activity.getString(stringId);
                holder.giftDialog.payButton.setText(text);
                // Remembering the view lets the next selection clear this highlight.
                holder.giftDialog.selectedView = view;
            } else {
                holder.giftDialog.selectedIndex = -1;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(null);
                }
                String text = holder.giftDialog.activity.getString(R.string.giftdialog_charge);
                holder.giftDialog.payButton.setText(text);
            }
        }
    }
}
