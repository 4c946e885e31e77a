/*
 * On dismiss, unregisters the CoinDialog's pay receiver and clears the field. The null check turns
 * a dismiss with nothing registered, or a repeated dismiss, into a no-op instead of an unregister
 * error.
 */
package app.dialog;

import android.content.DialogInterface;

public class ReceiverUnregisterListener2 implements DialogInterface.OnDismissListener {

    public final CoinDialog owner;

    public ReceiverUnregisterListener2(CoinDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dc) {
        if (this.owner.payReceiver != null) {
            this.owner.activity.getApplicationContext().unregisterReceiver(this.owner.payReceiver);
            this.owner.payReceiver = null;
        }
    }
}
