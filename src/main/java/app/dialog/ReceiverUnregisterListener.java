/*
 * On VerifyDialog dismiss, unregisters its video receiver, writes the local video record to its
 * file and dismisses the progress dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.util.FileUtils;

public class ReceiverUnregisterListener implements DialogInterface.OnDismissListener {

    public final VerifyDialog owner;
    public final Context context;

    public ReceiverUnregisterListener(final VerifyDialog owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nulling the receiver after unregistering means a repeat dismiss skips the unregister
        // call.
        if (owner.receiver != null) {
            context.getApplicationContext().unregisterReceiver(owner.receiver);
            owner.receiver = null;
        }
        if (owner.videoInfo != null) {
            // videoInfo is written to videoFile so the local record outlives the dialog; nothing
            // is written when it is null.
            FileUtils.writeObject(owner.videoInfo, owner.videoFile);
        }
        owner.progressDialog.dismiss();
    }

}
