/*
 * Confirm callback for the discard prompt shown during a recording: OK clicks the still-selected
 * record button again so its click handling stops the recording, while cancel and dismiss do
 * nothing.
 */
package app.recorder;

import app.dialog.ConfirmDialog;

public class StopRecordDialogListener implements ConfirmDialog.Listener {

    public final DiscardClickListener page;

    public StopRecordDialogListener(DiscardClickListener page) {
        this.page = page;
    }

    @Override
    public void onClickOkBtn() {
        page.page.recordButton.performClick();
    }

    @Override
    public void onClickCancelBtn() {
    }

    @Override
    public void onDialogDismiss() {
    }

}
