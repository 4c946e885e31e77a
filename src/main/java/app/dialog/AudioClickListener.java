package app.dialog;

import android.view.View;

/**
 * Closes the moment sheet; then the audio action opens the voice recorder through the sheet's listener.
 */
public class AudioClickListener implements View.OnClickListener {
    public final MomentDialog dialog;

    public AudioClickListener(MomentDialog momentDialog) {
        this.dialog = momentDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.showRecordDialog();
        }
    }
}
