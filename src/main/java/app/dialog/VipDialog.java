/*
 * Builds a centered, cancelable dialog whose message is built from the DAILY_NON_VIP_MESSAGE_COUNT
 * system parameter, with three text actions plus a close icon. All styling is done in code with
 * drawables from UiHelper, choosing between setBackground and setBackgroundDrawable at API 16.
 * Each action gets a small listener class that holds this VipDialog. The verify and membership
 * listeners cast the public listener field to ResumeDialogHelper and then call dismiss, so that
 * field must hold such a helper, or stay null, before the user taps.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.ApiClient;
import app.util.UiHelper;

import com.obvetro.truer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipDialog {
    public VipDialogListener listener;
    public Dialog dialog;

    public VipDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        // Unlike the bottom menu, this dialog closes on back and on an outside touch.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_vip_for_chat);
        window.setWindowAnimations(R.style.DialogWindowAnim);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (Build.VERSION.SDK_INT >= 19)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the screen width minus 60dp, which leaves a margin around the card.
        lp.width = AppCompatDelegateImpl.Helpers.screenWidth() - AppCompatDelegateImpl.Helpers.dp2px(60.0f);
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);

        LinearLayout llParent = window.findViewById(R.id.ll_parent);
        GradientDrawable gd = UiHelper.createRoundedDrawable(Color.WHITE, AppCompatDelegateImpl.Helpers.dp2px(10.0f));
        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable. The same switch repeats for each styled view below.
        if (Build.VERSION.SDK_INT >= 16)
            llParent.setBackground(gd);
        else
            llParent.setBackgroundDrawable(gd);

        TextView tvTitle = window.findViewById(R.id.tv_title);

        ImageView ivClose = window.findViewById(R.id.iv_close);
        StateListDrawable sdClose = UiHelper.createCircleSelector(0xfff3ad86, 0x00f3ad86, android.R.attr.state_pressed);
        if (Build.VERSION.SDK_INT >= 16)
            ivClose.setBackground(sdClose);
        else
            ivClose.setBackgroundDrawable(sdClose);
        ivClose.setImageBitmap(UiHelper.createTintedBitmap(R.mipmap.warning_close, Color.WHITE));
        ivClose.setOnClickListener(new VipCloseClickListener(VipDialog.this));

        TextView tvMessage = window.findViewById(R.id.tv_message);
        List<String> paramNames = new ArrayList<>();
        Map<String, String> infos = ApiClient.getInstance().getSysParams(paramNames);
        String s = infos.get("DAILY_NON_VIP_MESSAGE_COUNT");
        int dailyNonVipMessageCount = 0;
        try {
            // A missing or non-numeric value throws NumberFormatException, which is caught here,
            // so the count stays 0 and the message still shows.
            dailyNonVipMessageCount = Integer.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Newlines become <br> because HTML parsing treats a plain newline as whitespace. With a
        // count of 5, the 5 is formatted into the hint before this conversion.
        String msg = context.getString(R.string.vipforchat_hint, String.valueOf(dailyNonVipMessageCount)).replace("\n", "<br>");
        tvMessage.setText(AppCompatDelegateImpl.Helpers.fromHtml(msg));

        TextView tvVerify = window.findViewById(R.id.tv_verify);
        StateListDrawable sdVerify = UiHelper.createStrokedSelector(0xffee7745, 0x00ee7745, AppCompatDelegateImpl.Helpers.dp2px(30.0f), AppCompatDelegateImpl.Helpers.dp2px(1.0f), android.R.attr.state_pressed);
        if (Build.VERSION.SDK_INT >= 16)
            tvVerify.setBackground(sdVerify);
        else
            tvVerify.setBackgroundDrawable(sdVerify);
        tvVerify.setOnClickListener(new VerifyClickListener(VipDialog.this));

        TextView tvVip = window.findViewById(R.id.tv_vip);
        int r30 = AppCompatDelegateImpl.Helpers.dp2px(30.0f);
        int theme = AppCompatDelegateImpl.Helpers.color(R.color.theme);
        StateListDrawable sdVip = UiHelper.createRoundedSelector(theme, AppCompatDelegateImpl.Helpers.withAlpha(theme, 0.5f), new float[]{r30}, android.R.attr.state_pressed);
        if (Build.VERSION.SDK_INT >= 16)
            tvVip.setBackground(sdVip);
        else
            tvVip.setBackgroundDrawable(sdVip);
        tvVip.setOnClickListener(new OpenMemberClickListener(VipDialog.this));

        TextView tvWait = window.findViewById(R.id.tv_later);
        tvWait.setTextColor(UiHelper.createColorStateList(0xffb2b2b2, 0x88b2b2b2, android.R.attr.state_pressed));
        tvWait.setOnClickListener(new VipLaterClickListener(VipDialog.this));
    }

    /**
     * This interface has no methods, and the listener code casts it to ResumeDialogHelper.
     */
    public interface VipDialogListener {
    }

    /**
     * The null guard lets click listeners call this freely.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
