/*
 * Builds a non-cancelable dialog anchored to the bottom of the screen, with photo, audio and
 * cancel options. The first two options get 35dp icons that change on press, and each option gets
 * its own click listener. The caller shows the dialog through the dialog field, and dismiss closes
 * it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;

import com.obvetro.truer.R;

public class MomentDialog {
    public MomentDialogListener listener;
    public Dialog dialog;

    public interface MomentDialogListener {
        void showRecordDialog();

        void showTagDialog();
    }

    public MomentDialog(Activity activity) {
        this.dialog = new Dialog(activity, R.style.MyDialog);
        // Neither the back key nor an outside touch closes the dialog, so closing it needs a
        // dismiss call such as the one the cancel option makes.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        Window window = this.dialog.getWindow();
        // Gravity 80 is BOTTOM, which matches the slide-from-bottom animation.
        window.setGravity(80);
        window.setContentView(R.layout.dialog_moment);
        window.setWindowAnimations(R.style.DialogAnimFromBot);
        // 524288 is FLAG_SHOW_WHEN_LOCKED, which lets the dialog appear over the lock screen; from
        // API 19, 1024 adds FLAG_FULLSCREEN.
        window.addFlags(524288);
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(1024);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog spans the full screen width, with a strong 0.8 dim behind it.
        lp.width = AppCompatDelegateImpl.Helpers.screenWidth();
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        TextView tv = (TextView) window.findViewById(R.id.tv_selectPic);
        StateListDrawable drawable = UiHelper.createAlphaSelector(50, R.mipmap.dialog_moment_photos, android.R.attr.state_pressed);
        // Bounds are required because setCompoundDrawables does not size drawables itself, and
        // both icons use the same square.
        int size = AppCompatDelegateImpl.Helpers.dp2px(35.0f);
        drawable.setBounds(0, 0, size, size);
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setOnClickListener(new MomentPhotoClickListener(this));
        TextView tv2 = (TextView) window.findViewById(R.id.tv_record);
        StateListDrawable drawableAudio = UiHelper.createAlphaSelector(50, R.mipmap.dialog_moment_audio, android.R.attr.state_pressed);
        drawableAudio.setBounds(0, 0, size, size);
        tv2.setCompoundDrawables(null, drawableAudio, null, null);
        tv2.setOnClickListener(new AudioClickListener(this));
        ((TextView) window.findViewById(R.id.tv_cancel)).setOnClickListener(new MomentCancelClickListener(this));
    }

    public void dismiss() {
        // A failing dismiss, for example after the window has gone, prints its trace instead of
        // propagating.
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
