package app.dialog;

import android.content.DialogInterface;

public class ServiceBindShowListener implements DialogInterface.OnShowListener {

    public final ServiceHost owner;

    public ServiceBindShowListener(ServiceHost owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Binds on every show; ServiceUnbindListener unbinds on dismiss.
        this.owner.billing.bindService2();
    }
}
