/*
 * Handles the buttons of a ConfirmDialog. Cancel posts cancelCallback to the main looper instead
 * of running it inline. OK stores both callbacks and the activity in PermissionRequester's tables
 * under requestCode, then opens the system location-source settings with startActivityForResult on
 * that same code, which ties the stored entries to the result that comes back. Dismissal does
 * nothing.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.dialog.ConfirmDialog;

public final class LocationSettingsCallback implements ConfirmDialog.Listener {

    public final Runnable cancelCallback;
    public final int requestCode;
    public final Runnable okCallback;
    public final Activity activity;

    public LocationSettingsCallback(Runnable callback, int requestCode, Runnable okCallback, Activity activity) {
        // The constructor's first argument becomes cancelCallback.
        this.cancelCallback = callback;
        this.requestCode = requestCode;
        this.okCallback = okCallback;
        this.activity = activity;
    }

    @Override
    public void onClickCancelBtn() {
        if (cancelCallback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(cancelCallback);
        }
    }

    @Override
    public void onClickOkBtn() {
        synchronized ("SYN_PERMIT") {
            if (cancelCallback != null) {
                PermissionRequester.failureCallbacks.put(requestCode, cancelCallback);
            }
            if (okCallback != null) {
                PermissionRequester.successCallbacks.put(requestCode, okCallback);
            }
            PermissionRequester.activities.put(requestCode, activity);
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onDialogDismiss() {

    }
}
