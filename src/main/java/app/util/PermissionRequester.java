/*
 * Static helpers that run a success or failure callback depending on whether runtime permissions,
 * or location, are available. Pending requests live in four tables keyed by request code: the two
 * callbacks, the requesting activity and the permissions to check. Both result handlers act only
 * when a success callback is stored for that code and the same activity instance reports it. They
 * clear the entries once they have decided. Callbacks run here are posted to the main looper
 * rather than called inline.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyApplication;

import java.util.Hashtable;
import java.util.Map;

public class PermissionRequester {
    public static Map<Integer, Runnable> successCallbacks=new Hashtable<>();
    public static Map<Integer, Runnable> failureCallbacks=new Hashtable<>();
    public static Map<Integer,Activity> activities=new Hashtable<>();
    public static Map<Integer,String[]> permissionsByRequest=new Hashtable<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          Runnable success,
                                          Runnable failure,
                                          String[] permissionsToRequest) {

        // Only permissionsToRequest is checked here; when all are granted, success is posted and
        // no request is made.
        if (UiHelper.hasPermissions(activity, permissionsToRequest)) {
            if (success != null) {
                new Handler(Looper.getMainLooper()).post(success);
            }
            return;
        }

        // Otherwise PermissionRequestTask makes the request on the UI thread.
        activity.runOnUiThread(new PermissionRequestTask(permissions, permissionsToRequest, activity, success, requestCode, failure));
    }

    public static void onPermissionsResult(Activity activity, int requestCode,String[] permissionsToRequest) {
        // Reference comparison, so a different Activity instance, such as one recreated after
        // rotation, does not match and the result is ignored.
        if (successCallbacks.containsKey(requestCode) && activities.get(requestCode) == activity) {
            if (UiHelper.hasPermissions(activity, permissionsToRequest)) {
                if (successCallbacks.containsKey(requestCode)) {
                    new Handler(Looper.getMainLooper()).post(successCallbacks.get(requestCode));
                }

                if (successCallbacks.containsKey(requestCode)) {
                    successCallbacks.remove(requestCode);
                }

                if (failureCallbacks.containsKey(requestCode)) {
                    failureCallbacks.remove(requestCode);
                }

                activities.remove(requestCode);
                permissionsByRequest.remove(requestCode);
                return;
            }

            // Still missing: the user is sent to this app's system details screen with the same
            // requestCode, and the stored entries are kept so dispatchPendingResult can decide
            // later.
            String pkgName = MyApplication.instance.getPackageName();
            String appName = MyApplication.instance.getString(R.string.app_name);
            try {
                Intent intent = new Intent();
                final int apiLevel = Build.VERSION.SDK_INT;
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", pkgName, null);
                intent.setData(uri);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                // If the settings screen cannot be started, a toast naming the app is shown and
                // the request stays pending.
                AppUtils.showToast(activity.getString(R.string.apiutil_cannot_open_app_detail, appName));
            }
        }
    }

    public static void dispatchPendingResult(Activity activity,int requestCode) {
        if (successCallbacks.containsKey(requestCode) && activities.get(requestCode) == activity) {
            // Uses the stored activity and permissions rather than parameters, then posts exactly
            // one of the two callbacks.
            if (UiHelper.hasPermissions(activities.get(requestCode), permissionsByRequest.get(requestCode))) {
                if (successCallbacks.containsKey(requestCode)) {
                    new Handler(Looper.getMainLooper()).post(successCallbacks.get(requestCode));
                }
            } else {
                if (failureCallbacks.containsKey(requestCode)) {
                    new Handler(Looper.getMainLooper()).post(failureCallbacks.get(requestCode));
                }
            }

            // Entries are cleared whichever callback ran, so a request code settles at most once.
            if (successCallbacks.containsKey(requestCode)) {
                successCallbacks.remove(requestCode);
            }

            if (failureCallbacks.containsKey(requestCode)) {
                failureCallbacks.remove(requestCode);
            }

            activities.remove(requestCode);
            permissionsByRequest.remove(requestCode);
        }
    }

    /**
     * Runs success at once when location is on. Otherwise asks the user to open the location
     * settings; the result comes back to the activity under requestCode, and cancel runs failure.
     */
    public static void requirePermission(Activity activity, int requestCode, Runnable success, Runnable failure) {
        // A non-null provider from the helper counts as location being available.
        if (AppCompatDelegateImpl.Helpers.locationProvider() != null) {
            if (success != null) {
                new Handler(Looper.getMainLooper()).post(success);
            }
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.warning_hint), activity.getString(R.string.settings_location),
                activity.getString(R.string.warning_ok), activity.getString(R.string.warning_cancel));
        dialog.listener = new LocationSettingsCallback(failure, requestCode, success, activity);
        dialog.show();
    }
}
