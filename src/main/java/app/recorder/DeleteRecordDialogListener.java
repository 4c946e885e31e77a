package app.recorder;

import app.core.view.ConfirmDialog;

public class DeleteRecordDialogListener implements ConfirmDialog.ConfirmListener {

    public final DiscardClickListener page;

    public DeleteRecordDialogListener(DiscardClickListener page) {
        this.page = page;
    }

    @Override
    public void onClickOkBtn() {
        // OK deletes the file before closing the page. Cancel and dismiss change nothing.
        page.page.recorder.deleteRecordFile();
        page.page.close();
    }

    @Override
    public void onClickCancelBtn() {
    }

    @Override
    public void onDialogDismiss() {
    }

}
