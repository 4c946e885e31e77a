/*
 * Each time the VerifyDialog is shown, creates a fresh VideoBroadcastReceiver on it and registers
 * it for two actions; ReceiverUnregisterListener removes it on dismiss.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;

public class ReceiverRegisterListener implements DialogInterface.OnShowListener {

    public final VerifyDialog owner;
    public final Context context;

    public ReceiverRegisterListener(final VerifyDialog owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.receiver = owner.new VideoBroadcastReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_VIDEO_SUC");
        filter.addAction("ACTION_MEDIA_INFO");
        // Registration goes through the application context, the same context the unregister side
        // uses, so both calls act on the same registration.
        context.getApplicationContext().registerReceiver(owner.receiver, filter);
    }

}
