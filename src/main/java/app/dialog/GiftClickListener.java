/*
 * Handles the gift panel's action button. If the selected gift costs more than the balance, it
 * opens a CoinDialog; otherwise it queues SendGiftThread on the panel's executor.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

public class GiftClickListener implements View.OnClickListener {

    public final GiftDialog panel;
    public final Activity activity;
    public final String tag;

    public GiftClickListener(GiftDialog host, Activity activity, String tag) {
        this.panel = host;
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        int index = panel.selectedIndex;
        // No selection (-1) counts as Integer.MAX_VALUE and so leads to the recharge dialog.
        // Example: a gift costing 100 with a balance of 80 opens recharge; with a balance of 120
        // it sends.
        int needed = (index == -1) ? Integer.MAX_VALUE : panel.giftList.get(index).cost;
        if (needed > panel.coinBalance) {
            CoinDialog cd = new CoinDialog(activity, tag);
            try {
                if (null != cd.dialog)
                    cd.dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Attached after show. It is read only when OK is pressed in the later success dialog.
            cd.callback = new CoinDialogCallback(this);
        } else {
            //赠送
            panel.executor.execute(panel.new SendGiftThread());
        }
    }
}
