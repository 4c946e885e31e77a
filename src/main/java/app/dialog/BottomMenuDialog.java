/*
 * Builds a menu dialog pinned to the bottom of the screen with one row per string resource ID, and
 * slides the row container up into view when it is shown. Back and outside touches cannot cancel
 * it. The constructor inflates each row, sets its spacing and attaches a MenuItemClickListener
 * that holds this dialog and the row's index. A tap dismisses the dialog and passes that row's
 * resource ID to the public listener field, so callers must set that field before the user taps.
 * Clicks on the parent layout go to ActionClickListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;

import java.util.List;

public class BottomMenuDialog {

    public MenuSelectListener listener;
    public Dialog dialog;

    public BottomMenuDialog(Context context, List<Integer> stringsResIDs) {
        // Neither back nor an outside touch closes the dialog, so it only goes away through an
        // explicit dismiss, such as the one a row tap makes.
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_bot);
        window.setWindowAnimations(R.style.DialogAnimFromBot);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // FLAG_FULLSCREEN is added only on API 19 and above, so the status bar stays visible on
        // older versions.
        if (Build.VERSION.SDK_INT >= 19)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full screen width so the rows reach both edges.
        lp.width = AppCompatDelegateImpl.Helpers.screenWidth();
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);

        RelativeLayout rlParent = window.findViewById(R.id.rl_parent);
        rlParent.setOnClickListener(new ActionClickListener(BottomMenuDialog.this));

        LinearLayout llMenu = window.findViewById(R.id.ll_menu);
        for (int i = 0; i < stringsResIDs.size(); i++) {
            View v = View.inflate(context, R.layout.dialog_bot_menu, null);
            // The row is added before its layout params are read. View.inflate with a null root
            // leaves it without params, and LinearLayout.addView gives it default
            // LinearLayout.LayoutParams, which makes the cast below valid.
            llMenu.addView(v);

            TextView tv = v.findViewById(R.id.tv);
            tv.setText(stringsResIDs.get(i));
            // The size is in physical millimetres, so the text keeps the same physical size on any
            // screen density.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.6f);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
            // The first row gets no extra top margin, middle rows get 1dp and the last row gets
            // 6dp. With three IDs, rows 0, 1 and 2 get none, 1dp and 6dp. A one-item list takes
            // the 6dp branch because index 0 is also the last index.
            if (i == stringsResIDs.size() - 1)
                p.topMargin = AppCompatDelegateImpl.Helpers.dp2px(6.0f);
            else if (i != 0)
                p.topMargin = AppCompatDelegateImpl.Helpers.dp2px(1.0f);
            p.width = LinearLayout.LayoutParams.MATCH_PARENT;
            p.height = AppCompatDelegateImpl.Helpers.dp2px(55.0f);
            v.setOnClickListener(new MenuItemClickListener(BottomMenuDialog.this, stringsResIDs, i));
        }
    }

    /**
     * Any exception thrown while dismissing is printed and swallowed, so callers need no handling.
     */
    public void dismissDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            if (dialog == null)
                return;

            dialog.show();

            // slide the menu in from the bottom
            TranslateAnimation a = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            // The container starts one own-height below its resting place and decelerates upward
            // over 100 ms. Fill-after keeps it at the end position.
            a.setDuration(100);
            a.setRepeatCount(0);
            a.setFillAfter(true);
            a.setInterpolator(new DecelerateInterpolator());
            LinearLayout llMenu = dialog.getWindow().findViewById(R.id.ll_menu);
            llMenu.startAnimation(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the string resource ID of the tapped row, not its position.
     */
    public interface MenuSelectListener {
        void onSelected(int stringsResID);
    }
}
