/*
 * Wraps a Dialog that shows a spinning circle centred in its window; touch-outside and back
 * cancelling come from the constructor flags.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.obvetro.truer.R;

public class LoadingDialog {

    public Dialog dialog;

    public LoadingDialog(final Context context, final boolean outside,
                         final boolean cancelable) {
        // 设置对话框
        dialog = new Dialog(context, R.style.SpinningCircle);
        final Window window = dialog.getWindow();
        // The same value is passed as flags and as mask, so only that one bit changes and other
        // window flags stay as they were.
        window.setFlags(1024, 1024);
        dialog.setContentView(R.layout.dialog_spinning_circle);
        dialog.setCanceledOnTouchOutside(outside);
        dialog.setCancelable(cancelable);
        window.getAttributes().gravity = Gravity.CENTER;
    }

    // 显示对话框
    public void show() {
        // Any exception from show is swallowed, so callers get no sign of failure; dismiss below
        // does the same.
        try {
            dialog.show();
        }
        catch (Exception ignored) {
        }
    }

    // 关闭对话框
    public void dismiss() {
        try {
            dialog.dismiss();
        }
        catch (Exception ignored) {
        }
    }

}
