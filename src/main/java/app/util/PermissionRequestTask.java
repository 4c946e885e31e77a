/*
 * Run once per request, it fills PermissionRequester's static maps keyed by requestCode before
 * asking. This lets the result handling find the matching callbacks, activity and permissions.
 */
package app.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Registers a permission request's callbacks under its code, then asks the system for the permissions. */
public class PermissionRequestTask implements Runnable {
    public final String[] permissions;
    public final String[] permissionsToRequest;
    public final Activity activity;
    public final Runnable success;
    public final int requestCode;
    public final Runnable failure;

    public PermissionRequestTask(String[] permissions, String[] permissionsToRequest, Activity activity, Runnable success, int requestCode, Runnable failure) {
        this.permissions = permissions;
        this.permissionsToRequest = permissionsToRequest;
        this.activity = activity;
        this.success = success;
        this.requestCode = requestCode;
        this.failure = failure;
    }

    @Override
    public void run() {
        // Locks an interned string literal, so any other block on the same literal waits while the
        // maps are written and the request is made.
        synchronized ("SYN_PERMIT") {
            // A null callback is not stored, which leaves any earlier entry under the same code in
            // place.
            if (success != null) {
                PermissionRequester.successCallbacks.put(requestCode, success);
            }
            if (failure != null) {
                PermissionRequester.failureCallbacks.put(requestCode, failure);
            }
            // A repeated requestCode overwrites the previous request's activity and permission
            // list.
            PermissionRequester.activities.put(requestCode, activity);
            PermissionRequester.permissionsByRequest.put(requestCode, permissionsToRequest);
            ActivityCompat.requestPermissions(activity, permissionsToRequest, requestCode);
        }
    }
}
