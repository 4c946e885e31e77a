package app.dialog;

import android.view.View;

/**
 * Closes the moment sheet; then the photo action opens the publish dialog through the sheet's listener.
 */
public class MomentPhotoClickListener implements View.OnClickListener {
    public final MomentDialog dialog;

    public MomentPhotoClickListener(MomentDialog momentDialog) {
        this.dialog = momentDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.showTagDialog();
        }
    }
}
