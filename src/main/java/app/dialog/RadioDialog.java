/*
 * Builds a centered single-choice dialog. The window is the screen width minus 40dp, and the
 * layout gets a white rounded background. One RadioButton with a custom checked/unchecked icon is
 * added per value, and the OK and cancel buttons get rounded backgrounds. The button at index type
 * minus one starts checked, and its text goes into selectedValue. Check changes go to
 * RadioCheckedListener; cancel dismisses the dialog, while OK only forwards the click to
 * confirmListener, which the caller sets.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;

import com.obvetro.truer.R;

import java.util.Arrays;

public class RadioDialog implements View.OnClickListener{

    public Dialog dialog;

    public TextView okButton;         //确定按钮
    public TextView cancelButton;     //取消按钮
    /**
     * After the constructor this refers only to the last button created in the loop.
     */
    public RadioButton radioButton;

    /**
     * Stays null when type is outside 1..value.length, because then no button starts checked.
     */
    public String selectedValue; // 选中的字段
    public RadioDialog(Activity context, String title, String ok, String no, String[] value, int type){
        dialog = new Dialog(context,R.style.dialog_radio);  //用style来自定义dialog的样式
        // Cancelable means the back key can close the dialog without going through onClick.
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_radio,null);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: on a 1080px-wide screen where dp2px(40) is 120, the dialog is 960px wide.
        lp.width = (AppCompatDelegateImpl.Helpers.screenWidth() - AppCompatDelegateImpl.Helpers.dp2px(40));

        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        View dialogLayout = view.findViewById(R.id.dialog_layout);
        float[] roundData = new float[8];
        // Eight equal values of 40 fill the per-corner radius array, so all corners are rounded
        // alike.
        Arrays.fill(roundData, 40);
        dialogLayout.setBackground(UiHelper.createRoundedStrokeDrawable(Color.WHITE,Color.WHITE,2,roundData));
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        final ScrollView sv = view.findViewById(R.id.sv);
        final LinearLayout ll_button = view.findViewById(R.id.ll_button);
        // The listener gets the scroll view, the title and the button bar so it can react to
        // global layout changes.
        sv.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardResizeListener(this,sv,context,dialogTitle,ll_button));

        RadioGroup radioGroup = view.findViewById(R.id.dialog_radiogroup);
        for(int i = 0; i < value.length; i++){
            radioButton = new RadioButton(context);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 20, 10, 20);
            radioButton.setLayoutParams(params);
            // The id and the tag are both the index into value, so a checked id maps straight back
            // to its string.
            radioButton.setId(i);
            // type is 1-based: type 1 checks the first button, and type 0 checks none.
            if(i == type-1) {
                radioButton.setChecked(true);
                selectedValue = value[i]; // 记录默认选中的字段
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setText(new StringBuilder("").append(value[i]).toString());
            radioButton.setTag(i);
            // A BitmapDrawable without a bitmap replaces the standard radio circle, so only the
            // left selector icon shows.
            radioButton.setButtonDrawable(new BitmapDrawable((Resources) null));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(context.getResources().getColorStateList(R.color.black));
            // 使用统一的方法创建选择器
            StateListDrawable leftDrawable = UiHelper.createCheckedSelector(
                    R.mipmap.checked_false,
                    R.mipmap.checked_true);
            int padding20 = AppCompatDelegateImpl.Helpers.dp2px(20);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set here; this
            // makes the icon 20dp square.
            leftDrawable.setBounds(0, 0, padding20, padding20);
            radioButton.setCompoundDrawables(leftDrawable, null, null, null);
            radioButton.setCompoundDrawablePadding(AppCompatDelegateImpl.Helpers.dp2px(10));
            radioGroup.addView(radioButton);
        }

        // 添加RadioGroup的选中状态监听
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, view));
        okButton = view.findViewById(R.id.dialog_okbutton);
        // Both buttons get a rounded background with radius 60 from UiHelper, each with a fixed
        // colour.
        GradientDrawable confirmDrawable = UiHelper.createRoundedDrawable(-536056, 60);
        okButton.setBackground(confirmDrawable);
        okButton.setText(ok);

        cancelButton = view.findViewById(R.id.dialog_nobutton);
        GradientDrawable cancelDrawable = UiHelper.createRoundedDrawable(-4144960, 60);
        cancelButton.setBackground(cancelDrawable);
        cancelButton.setText(no);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Nulling dialog makes a second dismiss a no-op; show must not be called after dismiss because
     * it uses dialog directly.
     */
    public void dismiss() {
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show() {
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Must be set before OK is tapped, since onClick calls it directly.
     */
    public View.OnClickListener confirmListener;

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; OK does not dismiss the dialog, which is left to
        // confirmListener.
        switch (v.getId()) {
            case R.id.dialog_nobutton:
                dismiss();
                break;
            case R.id.dialog_okbutton:
                confirmListener.onClick(v);
                break;
            default:
                break;
        }
    }
}
