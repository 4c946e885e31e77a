/*
 * Wraps a centered dialog that shows a message on a white panel with rounded corners, using cancel
 * behavior chosen by the caller. showing records whether the last show or dismiss call completed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;

import com.obvetro.truer.R;

public class ProgressDialog {
    public boolean showing;
    public Dialog dialog;

    /**
     * flag sets whether an outside touch closes the dialog, and flag1 sets whether the back key
     * does.
     */
    public ProgressDialog(Context context, String str, boolean flag, boolean flag1) {
        this.showing = false;
        this.dialog = new Dialog(context, R.style.MyDialog);
        Window window = this.dialog.getWindow();
        // 1024 is FLAG_FULLSCREEN, which hides the status bar while the dialog is visible.
        window.setFlags(1024, 1024);
        this.dialog.setContentView(R.layout.dialog_progress);
        this.dialog.setCanceledOnTouchOutside(flag);
        this.dialog.setCancelable(flag1);
        // Gravity 17 is CENTER; the rounded background below uses -1, opaque white as an ARGB int,
        // with a 5dp radius.
        window.getAttributes().gravity = 17;
        ((LinearLayout) window.findViewById(R.id.ll_parent)).setBackground(UiHelper.createRoundedDrawable(-1, (float) ((int) ((float) AppCompatDelegateImpl.Helpers.dp2px(5.0f)))));
        TextView tv_hint = (TextView) window.findViewById(R.id.tv_hint);
        tv_hint.setText(str);
        // Unit 5 is COMPLEX_UNIT_MM, so the text is 2.2 millimetres tall on any screen density.
        tv_hint.setTextSize(5, 2.2f);
    }

    public void setMessage(String msg) {
        ((TextView) this.dialog.getWindow().findViewById(R.id.tv_hint)).setText(msg);
    }

    public void show() {
        try {
            this.dialog.show();
            // showing becomes true only after show returns normally; if show throws, the flag
            // keeps its old value and the exception is dropped.
            this.showing = true;
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            this.dialog.dismiss();
            this.showing = false;
        } catch (Exception e) {
        }
    }
}
