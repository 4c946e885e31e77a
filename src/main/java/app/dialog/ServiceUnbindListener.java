/*
 * On dismiss, releases the GiftDialog's billing connection through the application context.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.constant.MessageSender;
import com.obvetro.truer.ui.MyApplication;

public class ServiceUnbindListener implements DialogInterface.OnDismissListener {

    public final GiftDialog owner;

    public ServiceUnbindListener(GiftDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MessageSender service = this.owner.billing;

        // A non-null service field marks the connection as bound. Clearing it after unbinding
        // keeps a later dismiss from unbinding the same connection again.
        if (service.service != null) {
            Context context = MyApplication.instance.getApplicationContext();
            context.unbindService(service.connection);

            service.service = null;
        }
    }
}
