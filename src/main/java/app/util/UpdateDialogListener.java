/*
 * Listener for the update dialog that records the user's choice in preferences. Cancelling stores
 * the offered version as the one not to remind about again and clears the stored update details.
 * Confirming starts the update service with load type 5 and the url and version, then clears the
 * same details.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.dialog.ConfirmDialog;

import com.obvetro.truer.service.BaseService;

import java.util.ArrayList;

public class UpdateDialogListener implements ConfirmDialog.Listener {
    public final String version;
    public final String url;
    public final Context context;

    public UpdateDialogListener(UpdateChecker updater, Context context, String downloadUrl, String clientVersion) {
        this.context = context;
        this.url = downloadUrl;
        this.version = clientVersion;
    }

    /**
     * Writing KEY_UPDATE_STR_NOT_HINT makes showUpdateDialog return null for this version unless a
     * later offer is forced. Each key is committed separately.
     */
    public void onClickCancelBtn() {
        SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
        editor.putString("KEY_UPDATE_STR_NOT_HINT", version);
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        // With the version and url cleared, later preference-based showUpdateDialog calls find
        // nothing to show. Resetting updateForce to 0 stops checkUpdate from treating the update
        // as forced.
        editor.putString("updateVersion", "");
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putString("updateUrl", "");
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putString("updateContent", "");
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putInt("updateForce", 0);
        editor.commit();
    }

    /**
     * The service is started before the stored details are cleared and receives the url and
     * version as extras, so the clearing does not affect this download.
     */
    public void onClickOkBtn() {
        Intent service = new Intent(context, BaseService.class);
        ArrayList<Integer> types = new ArrayList<Integer>();
        types.add(5);
        service.putExtra("loadType", types);
        service.putExtra("updateUrl", url);
        service.putExtra("updateVersion", version);
        context.startService(service);
        SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
        editor.putString("updateVersion", "");
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putString("updateUrl", "");
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putString("updateContent", "");
        editor.commit();
        editor = AppPreferences.getInstance().preferences.edit();
        editor.putInt("updateForce", 0);
        editor.commit();
    }

    public void onDialogDismiss() {
    }
}
