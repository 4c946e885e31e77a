/*
 * Confirm-dialog callback for throwing away a finished take: OK deletes the recorded file and
 * closes the voice record dialog reached through the discard listener, while cancel and dismiss do
 * nothing.
 */
package app.recorder;

import app.dialog.ConfirmDialog;

public class DeleteRecordDialogListener implements ConfirmDialog.Listener {

    public final DiscardClickListener page;

    public DeleteRecordDialogListener(DiscardClickListener page) {
        this.page = page;
    }

    @Override
    public void onClickOkBtn() {
        page.page.recorder.deleteRecordFile();
        page.page.dismiss();
    }

    @Override
    public void onClickCancelBtn() {
    }

    @Override
    public void onDialogDismiss() {
    }

}
