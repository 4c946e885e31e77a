/*
 * Binds the GiftDialog's billing service each time the dialog is shown, and ServiceUnbindListener
 * releases it on dismiss.
 */
package app.dialog;

import android.content.DialogInterface;

public class ServiceBindShowListener implements DialogInterface.OnShowListener {

    public final GiftDialog owner;

    public ServiceBindShowListener(GiftDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.owner.billing.bindService2();
    }
}
