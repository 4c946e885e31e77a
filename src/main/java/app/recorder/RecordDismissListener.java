/*
 * Cleans up when the voice record dialog closes: stops the recorder, drops pending handler
 * messages with code 1, deletes the recorded file, and then notifies the dialog's own listener if
 * one is set.
 */
package app.recorder;

import android.content.DialogInterface;

public class RecordDismissListener implements DialogInterface.OnDismissListener {

    public final VoiceRecordDialog page;

    public RecordDismissListener(VoiceRecordDialog page) {
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        page.recorder.stop();
        page.handler.removeMessages(1);
        page.recorder.deleteRecordFile();
        if (page.listener != null) {
            page.listener.onDismiss();
        }
    }

}
