/*
 * Confirm-dialog listener for the redownload prompt. OK starts the update service from the
 * checker's activity with load type 5 and the prompt's url and version; cancel and dismiss do
 * nothing.
 */
package app.util;

import android.content.Intent;

import app.dialog.ConfirmDialog;

import com.obvetro.truer.service.BaseService;

import java.util.ArrayList;

public class UpdateConfirmListener implements ConfirmDialog.Listener {
    public final RedownloadPrompt task;
    public final UpdateChecker updater;

    public UpdateConfirmListener(RedownloadPrompt task, UpdateChecker updater) {
        this.task = task;
        this.updater = updater;
    }

    public void onClickCancelBtn() {
    }

    /**
     * Unlike the OK handler in UpdateDialogListener, this one leaves the stored update preferences
     * unchanged.
     */
    public void onClickOkBtn() {
        Intent service = new Intent(updater.activity, BaseService.class);
        ArrayList<Integer> types = new ArrayList<Integer>();
        types.add(5);
        service.putExtra("loadType", types);
        service.putExtra("updateUrl", task.url);
        service.putExtra("updateVersion", task.version);
        updater.activity.startService(service);
    }

    public void onDialogDismiss() {
    }
}
