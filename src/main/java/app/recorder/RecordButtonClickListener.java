/*
 * Handles clicks on the dialog's confirm control. During a recording it asks first, and a yes
 * clicks the record button again to stop. Otherwise it releases playback and then either warns
 * that the take is too short or starts the dialog's UploadThread.
 */
package app.recorder;

import android.content.Context;
import android.view.View;

import app.util.AppUtils;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

public class RecordButtonClickListener implements View.OnClickListener {

    public final VoiceRecordDialog page;
    public final Context context;

    public RecordButtonClickListener(VoiceRecordDialog page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (page.recordButton.isSelected()) {
            ConfirmDialog dialog = new ConfirmDialog(context,
                    "", context.getString(R.string.record_hint_stop),
                    context.getString(R.string.warning_stop_record), context.getString(R.string.warning_cancel));
            dialog.show();
            dialog.listener = new StopRecordPromptListener(this);
        } else {
            AppUtils.releaseMusic();
            // minDuration is in seconds and the timestamps are in milliseconds, hence the *1000;
            // e.g. minDuration 3 and a 2500 ms take give 2500 < 3000, so the hint appears. With no
            // take both times are 0, which also fails whenever minDuration is positive.
            if (page.endTime - page.startTime < page.minDuration * 1000) {
                // No listener is attached, so neither button triggers further action from this
                // class.
                new ConfirmDialog(context,
                        "", context.getString(R.string.record_hint_min_sec, String.valueOf(page.minDuration)),
                        context.getString(R.string.warning_ok), context.getString(R.string.warning_cancel)).show();
            } else {
                page.new UploadThread().start();
            }
        }
    }

}
