/*
 * Handles the discard control of the voice record dialog, choosing its path from the record
 * button's selected state and the stored start time. During a recording it asks for confirmation
 * and passes a yes to StopRecordDialogListener. Otherwise it releases any playback, then either
 * asks before deleting an existing take or closes the dialog at once.
 */
package app.recorder;

import android.content.Context;
import android.view.View;

import app.util.AppUtils;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

public class DiscardClickListener implements View.OnClickListener {

    public final VoiceRecordDialog page;
    public final Context context;

    public DiscardClickListener(VoiceRecordDialog page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A selected record button means a recording is running; RecordToggleClickListener clears
        // the selection when it stops one.
        if (page.recordButton.isSelected()) {
            ConfirmDialog dialog = new ConfirmDialog(context,
                    "", context.getString(R.string.record_hint_stop),
                    context.getString(R.string.warning_stop_record), context.getString(R.string.warning_cancel));
            dialog.show();
            dialog.listener = new StopRecordDialogListener(this);
        } else {
            AppUtils.releaseMusic();
            // A zero startTime, the value ResetClickListener sets, means no take exists, so there
            // is nothing to confirm deleting.
            if (page.startTime != 0) {
                ConfirmDialog dialog = new ConfirmDialog(context,
                        "", context.getString(R.string.record_hint_delete),
                        context.getString(R.string.warning_ok), context.getString(R.string.warning_cancel));
                dialog.show();
                dialog.listener = new DeleteRecordDialogListener(this);
            } else {
                page.dismiss();
            }
        }
    }

}
