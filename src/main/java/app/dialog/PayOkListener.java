/*
 * Runs when the user accepts the recharge success dialog. It copies the new balance into the gift
 * panel reached through the CoinDialog's callback, relabels the panel's button as charge or send,
 * then closes the CoinDialog.
 */
package app.dialog;

import android.widget.TextView;

import com.obvetro.truer.R;

import app.model.UserProfile;

public class PayOkListener implements ConfirmDialog.Listener {
    public final CoinDialog coinDialog;
    public final UserProfile payInfo;

    public PayOkListener(CoinDialog.CoinHandler coinHandler, CoinDialog dialog, UserProfile payInfo) {
        this.coinDialog = dialog;
        this.payInfo = payInfo;
    }

    @Override
    public void onClickOkBtn() {
        // With no callback, only the dismiss runs. The callback must be a CoinDialogCallback, or
        // the cast below throws ClassCastException.
        if (coinDialog.callback != null) {
            CoinDialog.PayCallback callback = coinDialog.callback;
            int coin = payInfo.currentCoin;
            CoinDialogCallback coinCallback = (CoinDialogCallback) callback;
            GiftDialog panel = coinCallback.clickHandler.panel;
            panel.coinBalance = coin;
            panel.balanceView.setText(String.valueOf(panel.coinBalance));
            int index = panel.selectedIndex;
            int needed = (index == -1) ? Integer.MAX_VALUE : panel.giftList.get(index).cost;
            TextView actionView = panel.payButton;
            // Example: a gift costing 100 with a new balance of 150 shows send; with a new balance
            // of 80 it still shows charge.
            if (needed > panel.coinBalance) {
                //仍然无法赠送，用户只能去充值
                actionView.setText(coinCallback.clickHandler.activity.getString(R.string.giftdialog_charge));
            } else {
                //现在可以赠送了
                actionView.setText(coinCallback.clickHandler.activity.getString(R.string.giftdialog_send));
            }
        }
        this.coinDialog.dismiss();
    }

    @Override
    public void onClickCancelBtn() {

    }

    @Override
    public void onDialogDismiss() {

    }
}
