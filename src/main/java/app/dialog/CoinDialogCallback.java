/*
 * Links a CoinDialog back to the gift button that opened it, so that a confirmed recharge can
 * update that button's panel.
 */
package app.dialog;

public class CoinDialogCallback implements CoinDialog.PayCallback {
    //重新赠送
    public final GiftClickListener clickHandler;

    public CoinDialogCallback(GiftClickListener panelClickListener) {
        this.clickHandler = panelClickListener;
    }
    //在充值的结果里，需要更新残额和礼物列表上的“赠送”或“充值按钮处在哪个状态
}
