/*
 * Turns a ConfirmDialog confirmation into clicks: OK replays a click on the held image view and
 * then on the held view, while cancel and dismiss do nothing.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;

public class ConfirmCallbackAdapter implements ConfirmDialog.Listener {
    public final ImageView imageView;
    public final View view;

    public ConfirmCallbackAdapter(ConfirmDialog dialog,
                                  ImageView imageView,
                                  View view) {
        this.imageView = imageView;
        this.view = view;
    }

    @Override
    public void onClickOkBtn() {
        this.imageView.performClick();
        this.view.performClick();
    }

    @Override
    public void onClickCancelBtn() {
    }

    @Override
    public void onDialogDismiss() {
    }
}
