/*
 * Builds a themed warning dialog from the dialog_warning layout, with a title, an HTML message and
 * up to two buttons. Any button whose caption is null or empty is hidden, and the button margins
 * change so that a lone button gets equal space on both sides. Clicks, the close area and
 * dismissal are handled by small listener classes, and each one is constructed with this instance
 * so it can reach the public listener and dialog fields. Callers can adjust the dialog with
 * setOptions, setMessageCentered or setPrivacyText before calling show or showImmersive.
 * setPrivacyText also replaces listener with a ConfirmCallbackAdapter.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;

import com.obvetro.truer.R;

public class ConfirmDialog {

    /**
     * Public so the wrapper listeners that receive this instance can reach it. setPrivacyText
     * overwrites it, so a listener assigned earlier is lost if that method runs afterwards.
     */
    public Listener listener;
    /**
     * Created once in the constructor and never reset here. show, showImmersive and dismiss still
     * check it for null.
     */
    public Dialog dialog;

    /**
     * message must be non-null because replace is called on it. A null or empty title falls back
     * to warning_hint. A null or empty caption hides that button's row.
     */
    public ConfirmDialog(Context context, String title, String message, String okCaption, String cancelCaption) {
        dialog = new Dialog(context, R.style.MyDialog);
        // These defaults let both a back press and an outside tap close the dialog; setOptions can
        // change them afterwards.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new PayDismissListener(this));
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_warning);
        window.setWindowAnimations(R.style.DialogWindowAnim);
        // Lets the dialog window appear above the lock screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        TextView tvTitle = window.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.warning_hint);
        }
        tvTitle.setText(title);

        RelativeLayout rlClose = window.findViewById(R.id.rl_close);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.OVAL);
        int theme = AppCompatDelegateImpl.Helpers.color(R.color.theme);
        gd.setColor(theme);
        // 179 of 255 is about 70% opacity, which matches the 0.7f alpha used for the pressed tint
        // of the close icon below.
        gd.setAlpha(179);
        rlClose.setBackground(gd);
        ImageView ivClose = window.findViewById(R.id.iv_close);
        Drawable bg = UiHelper.createStateDrawable(Color.WHITE, AppCompatDelegateImpl.Helpers.withAlpha(theme, 0.7f), R.mipmap.warning_close, R.mipmap.warning_close, android.R.attr.state_pressed);
        ivClose.setImageDrawable(bg);
        RelativeLayout rlCloseClick = window.findViewById(R.id.rl_close_click);
        rlCloseClick.setOnClickListener(new MessageCancelListener(this));
        TextView tvMsg = window.findViewById(R.id.tv_message);
        // Newlines are stripped before HTML parsing, so "a\nb" becomes "ab"; a line break has to
        // be written as an HTML tag.
        tvMsg.setText(AppCompatDelegateImpl.Helpers.fromHtml(message.replace("\n", "")));
        tvMsg.setGravity(Gravity.CENTER);
        RelativeLayout rl = window.findViewById(R.id.rl_ok);
        Button btn = window.findViewById(R.id.btn_ok);
        btn.setText(okCaption);
        btn.setOnClickListener(new MessageOkListener(this));
        // The single-element float array below passes this value as the radius to
        // createRoundedSelector.
        int roundRadius = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
        int strokeWidth = AppCompatDelegateImpl.Helpers.withAlpha(theme, 0.5f);
        bg = UiHelper.createRoundedSelector(theme, strokeWidth, new float[]{roundRadius}, android.R.attr.state_pressed);
        // setBackground was added in API 16 (JELLY_BEAN), so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(bg);
        } else {
            btn.setBackground(bg);
        }
        if (!TextUtils.isEmpty(okCaption)) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
        RelativeLayout rlCancel = window.findViewById(R.id.rl_cancel);
        Button btnCancel = window.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelCaption);
        btnCancel.setOnClickListener(new ConfirmCancelClickListener(this));
        // A new selector is built here instead of reusing bg, so the alpha set on the next line
        // applies to the cancel button's drawable object only.
        bg = UiHelper.createRoundedSelector(theme, strokeWidth, new float[]{roundRadius}, android.R.attr.state_pressed);
        bg.setAlpha(179);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btnCancel.setBackgroundDrawable(bg);
        } else {
            btnCancel.setBackground(bg);
        }
        if (!TextUtils.isEmpty(cancelCaption)) {
            rlCancel.setVisibility(View.VISIBLE);
        } else {
            rlCancel.setVisibility(View.GONE);
        }

        // COMPLEX_UNIT_MM sizes the text in physical millimetres, so it keeps the same real size
        // on any screen density.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.0f);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.7f);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.0f);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.0f);

        LinearLayout llParent = window.findViewById(R.id.ll_parent);
        GradientDrawable drawable = UiHelper.createRoundedDrawable(Color.WHITE, (float) AppCompatDelegateImpl.Helpers.dp2px(10.0F));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            llParent.setBackgroundDrawable(drawable);
        } else {
            llParent.setBackground(drawable);
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) llParent.getLayoutParams();
        // The dialog body is 81% of screenWidth, truncated by the cast; for example 1080 * 0.81 =
        // 874.8 becomes 874.
        flp.width = (int) (AppCompatDelegateImpl.Helpers.screenWidth() * 0.81);
        // The listener fires on every global layout pass of the message view's tree, so it runs
        // after the message has been measured.
        tvMsg.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMarginListener(this));

        // When both buttons show, the OK row gets margins (6, 20) and the cancel row gets (20, 6),
        // so their inner edges sit close together and their outer edges have 20. A button shown
        // alone gets 50 on each side.
        int left, right;
        if (!TextUtils.isEmpty(cancelCaption)) {
            left = AppCompatDelegateImpl.Helpers.dp2px(6.0F);
            right = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
        } else {
            left = AppCompatDelegateImpl.Helpers.dp2px(50.0F);
            right = AppCompatDelegateImpl.Helpers.dp2px(50.0F);
        }
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) rl.getLayoutParams();
        llp.setMargins(left, 0, right, 0);
        rl.setLayoutParams(llp);

        if (!TextUtils.isEmpty(okCaption)) {
            left = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
            right = AppCompatDelegateImpl.Helpers.dp2px(6.0F);
        } else {
            left = AppCompatDelegateImpl.Helpers.dp2px(50.0F);
            right = AppCompatDelegateImpl.Helpers.dp2px(50.0F);
        }
        llp = (LinearLayout.LayoutParams) rlCancel.getLayoutParams();
        llp.setMargins(left, 0, right, 0);
        rlCancel.setLayoutParams(llp);
    }

    /**
     * The constructor already centres the message, so this is only needed to switch it to left
     * alignment or back again.
     */
    public void setMessageCentered(boolean centered) {
        TextView tvMessage = dialog.getWindow().findViewById(R.id.tv_message);
        if (centered) {
            tvMessage.setGravity(Gravity.CENTER);
        } else {
            tvMessage.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Any exception thrown by Dialog.show is printed and swallowed, so the caller receives no sign
     * that showing failed.
     */
    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The window flags are applied before show. On API 21+ the content is laid out under a
     * transparent status bar. On 19–20 the status bar is made translucent instead. show is called
     * even when dialog is null, because show does its own null check.
     */
    public void showImmersive() {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    int vis = decorView.getSystemUiVisibility();
                    // The flag is OR-ed into the current visibility, so the fullscreen and stable
                    // layout flags set above are kept.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(vis);
                }
            }
        }
        show();
    }

    /**
     * modal is passed to setCanceledOnTouchOutside, so true lets an outside tap close the dialog.
     * Because setCancelable is called second, the cancelable argument is the value left in force.
     */
    public void setOptions(boolean cancelable, boolean modal, boolean showClose) {
        dialog.setCanceledOnTouchOutside(modal);
        dialog.setCancelable(cancelable);
        // rl_close is the view given the circular tinted background in the constructor, so hiding
        // it hides the whole close control.
        RelativeLayout rlClose = dialog.getWindow().findViewById(R.id.rl_close);
        if (showClose) {
            rlClose.setVisibility(View.VISIBLE);
        } else {
            rlClose.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the message with an agreement text made by formatting warning_hint_agree_msg with
     * two link phrases. Each phrase is coloured with the theme colour and given its own span
     * object. LinkMovementMethod is required for clickable spans in a TextView to receive taps.
     */
    public void setPrivacyText(Activity activity, final ImageView checkBox, View okButton) {
        if (dialog != null) {
            TextView tvMessage = dialog.getWindow().findViewById(R.id.tv_message);
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // The height is capped at 61.8% of screenHeight; for example a 2000-pixel screen gives
            // 1236.
            tvMessage.setMaxHeight((int) (AppCompatDelegateImpl.Helpers.screenHeight() * 0.618));

            String msg1 = dialog.getContext().getString(R.string.warning_privacy_msg1);
            String msg2 = dialog.getContext().getString(R.string.warning_privacy_msg2);
            String message = dialog.getContext().getString(R.string.warning_hint_agree_msg, msg1, msg2);
            // indexOf takes the first occurrence of each phrase in the formatted text, so the
            // spans attach there.
            int index1 = message.indexOf(msg1);
            int index2 = message.indexOf(msg2);

            SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
            int theme = AppCompatDelegateImpl.Helpers.color(R.color.theme);
            // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of a phrase take on the same
            // colour.
            spannableString.setSpan(new ForegroundColorSpan(theme), index1, index1 + msg1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(theme), index2, index2 + msg2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int startIndex = msg1.startsWith("") ? (index1 + 1) : index1;
            int endIndex = msg1.endsWith("") ? (index1 + msg1.length() - 1) : (index1 + msg1.length());
            spannableString.setSpan(new UserAgreementSpan2(this, activity, theme), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            startIndex = msg2.startsWith("") ? (index2 + 1) : index2;
            endIndex = msg2.endsWith("") ? (index2 + msg2.length() - 1) : (index2 + msg2.length());
            spannableString.setSpan(new PrivacyPolicySpan2(this, activity, theme), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvMessage.setText(spannableString);
            // This overrides the centred gravity set in the constructor, because agreement text
            // reads better left-aligned.
            tvMessage.setGravity(Gravity.LEFT);

            // The adapter is given the check box and OK button passed in. It replaces any listener
            // set before this call.
            this.listener = new ConfirmCallbackAdapter(this, checkBox, okButton);
        }
    }

    /**
     * The Dialog object is kept, so the same instance can be shown again later. Dismissing also
     * triggers the PayDismissListener set in the constructor.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface Listener {
        void onClickOkBtn();
        void onClickCancelBtn();
        void onDialogDismiss();
    }
}
