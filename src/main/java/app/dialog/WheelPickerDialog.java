/*
 * Builds a picker dialog whose wheel lists the whole numbers 140 to 230 with a cm label, starting
 * at the given value. OK stores the chosen string in selected and passes the click to
 * confirmListener; cancel dismisses. The constructor does not show the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.UiHelper;

import com.obvetro.truer.R;
import com.matt.mywheelview.MyWheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog implements View.OnClickListener {

    public MyWheelView wheel;
    public List<String> items;
    public TextView okButton;
    public TextView cancelButton;
    public Dialog dialog;
    /**
     * Null until OK is pressed; then the wheel's current entry, such as "175".
     */
    public String selected;

    /**
     * Must be set before OK is pressed, since onClick calls it without a null check.
     */
    public View.OnClickListener confirmListener;

    @SuppressLint("NewApi")
    public WheelPickerDialog(Activity context, String head, String okText,
                             String cancelText, String value) {
//		  初始化Builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
//		  获取视图
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_tall, null);
//		  设置视图
        LinearLayout dialog_layout = (LinearLayout) dialogView
                .findViewById(R.id.dialog_layout);
        GradientDrawable gd = UiHelper.createRoundedStrokeDrawable(0xFFFFFFFF, -1, 2, new float[]{40, 40, 40, 40, 40, 40, 40, 40});

        dialog_layout.setBackground(gd);
//		  获取轮盘
        wheel = (MyWheelView) dialogView.findViewById(R.id.dialog_wheel);
        // Five entries are visible at once.
        wheel.setItemsVisibleCount(5);
//		  设置轮盘参数
        items = new ArrayList<>();
        // 91 entries; entry i sits at index i - 140, so "175" is at index 35.
        for (int i = 140; i <= 230; i++) {
            items.add(String.valueOf(i));
        }
        wheel.setItems(items);
        wheel.setTextSize(25);
        // Non-cyclic, so the wheel stops at 140 and 230 instead of wrapping.
        wheel.setCyclic(false);
        wheel.setLabel("cm");
        // indexOf returns -1 when value is null or not an exact entry; "175" is found, while
        // "175.0" or "139" give -1.
        wheel.setCurrentItem(items.indexOf(value));
        wheel.a(false);

//		  设置按钮
        okButton = (TextView) dialogView.findViewById(R.id.dialog_okbutton);
        GradientDrawable gd_add = UiHelper.createRoundedDrawable(0xfff7d208, 60);
        okButton.setBackground(gd_add);
        okButton.setText(okText);
        cancelButton = (TextView) dialogView.findViewById(R.id.dialog_nobutton);
        GradientDrawable gd_light = UiHelper.createRoundedDrawable(0xffc0c0c0, 60);
        cancelButton.setBackground(gd_light);
        cancelButton.setText(cancelText);
//		  设置监听器
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
//		  初始化生成dialog对象
        dialog = new Dialog(context, R.style.dialog_radio);
//		  设置弹窗
        dialogView.setMinimumWidth(context.getWindowManager()
                .getDefaultDisplay().getWidth() * 7 / 8);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Nulling the field makes a second dismiss do nothing; afterwards this object has no dialog to
     * show.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_nobutton:
                this.dismiss();
                break;
            case R.id.dialog_okbutton:
                // The wheel's current index maps straight into items, the same list the wheel was
                // given.
                selected = items.get(wheel.getCurrentItem());
//			    调用后续处理方法
                confirmListener.onClick(view);
                break;
        }
    }

}
