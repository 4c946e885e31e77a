/*
 * Starts a purchase of the tapped package on the CoinDialog's executor, unless a load or payment
 * is already in progress.
 */
package app.dialog;

import android.view.View;

import app.model.RechargeInfo;

public class CoinItemClickListener implements View.OnClickListener {
    public final CoinDialog.CoinAdapter coinAdapter;

    public CoinItemClickListener(CoinDialog.CoinAdapter adapter) {
        this.coinAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = coinAdapter.dialog.recycler.getChildAdapterPosition(v);
        // Position is negative when the view currently has no adapter position.
        if (pos < 0)
            return;
        if (coinAdapter.dialog.progress.getVisibility() == View.VISIBLE)
            return;
        RechargeInfo ci = coinAdapter.dialog.coinList.get(pos);
        coinAdapter.dialog.executor.execute(
                coinAdapter.dialog.new PayThread(ci)
        );
    }
}
