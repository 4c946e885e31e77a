/*
 * When the CoinDialog is shown, this creates a new pay-result receiver, stores it on the dialog
 * and registers it on the application context for the pay-result action.
 * ReceiverUnregisterListener2 removes it on dismiss through that same context.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.IntentFilter;

import com.obvetro.truer.wxapi.WXPayEntryActivity;

public class ReceiverRegisterListener2 implements DialogInterface.OnShowListener {

    public final CoinDialog owner;

    public ReceiverRegisterListener2(CoinDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.owner.payReceiver = this.owner.new PayResultReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPayEntryActivity.payResultAction);
        this.owner.activity.getApplicationContext().registerReceiver(this.owner.payReceiver, filter);
    }
}
