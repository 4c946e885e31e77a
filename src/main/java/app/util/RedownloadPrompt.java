/*
 * Runnable that, for every registered UpdateChecker, dismisses its popup and shows a confirm
 * dialog with the given content and a redownload button. Confirming starts the download through
 * UpdateConfirmListener, which uses this task's url and version.
 */
package app.util;

import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

public final class RedownloadPrompt implements Runnable {
    public final String content;
    public final String url;
    public final String version;

    public RedownloadPrompt(String content, String url, String version) {
        this.content = content;
        this.url = url;
        this.version = version;
    }

    public final void run() {
        synchronized ("SYN_UPDATE") {
            if (null != UpdateChecker.instances) {
                for (int i = 0; i < UpdateChecker.instances.size(); i++) {
                    UpdateChecker tmpUpdate = UpdateChecker.instances.get(i);
                    tmpUpdate.createPopupView();
                    tmpUpdate.popup.dismiss();
                    ConfirmDialog dialog = new ConfirmDialog(tmpUpdate.activity, "", this.content,
                            tmpUpdate.activity.getString(R.string.warning_redownload_hint), "");
                    dialog.show();
                    // The listener is attached after show(); it reads url and version from this
                    // task only when the user confirms.
                    dialog.listener = new UpdateConfirmListener(this, tmpUpdate);
                }
            }
        }
    }
}
