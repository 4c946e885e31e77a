/*
 * Sets the top margin of the ConfirmDialog's button row once the message text has been laid out.
 * The margin depends on the message's line count: 1 line gives 20 dp, 2 lines give 25 dp, and 3 or
 * more give 18 dp.
 */
package app.dialog;

import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;

public class LayoutMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ConfirmDialog owner;

    public LayoutMarginListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        Window window = owner.dialog.getWindow();
        LinearLayout view2 = window.findViewById(R.id.ll_buttons);
        TextView claimTxt = window.findViewById(R.id.tv_message);
        // The listener removes itself first, because changing the layout params triggers another
        // layout pass that would otherwise call it again.
        AppCompatDelegateImpl.Helpers.removeGlobalLayoutListener(claimTxt, this);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view2.getLayoutParams();
        // getLayout is read inside a global-layout callback, by which point the TextView has been
        // measured and has a layout.
        int lineCount = claimTxt.getLayout().getLineCount();
        if (lineCount <= 1) {
            layoutParams2.topMargin = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
        } else if (lineCount <= 2) {
            layoutParams2.topMargin = AppCompatDelegateImpl.Helpers.dp2px(25.0F);
        } else {
            layoutParams2.topMargin = AppCompatDelegateImpl.Helpers.dp2px(18.0F);
        }
        view2.setLayoutParams(layoutParams2);
    }
}
