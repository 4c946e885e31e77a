/*
 * Applies the dating method picked in a RadioDialog. It shows the choice on the profile page,
 * stores it on the profile and saves it in the background. The option's index in options becomes
 * the enum code.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import java.util.Arrays;

import app.dialog.RadioDialog;
import app.model.UserProfile;

/**
 * 处理择偶方式选择
 */
public class DatingMethodClickListener implements View.OnClickListener {

    /**
     * 和弹窗选项顺序对应
     */
    public final String[] options;
    public final RadioDialog item;
    public final InformationActivity activity;

    public DatingMethodClickListener(InformationActivity activity, RadioDialog item, String[] options) {
        this.activity = activity;
        this.item = item;
        this.options = options;
    }

    @Override
    public void onClick(View v){
        // The label is updated even for null or empty input; the steps below run only for a real
        // choice.
        String input = this.item.selectedValue;
        InformationActivity.getDatingText(this.activity).setText(input);
        if (input != null && !input.isEmpty()) {
            // The code is the zero-based index, so the second option gives fromCode(1). Text that
            // is not in options skips saving but still resets the layout.
            int idx = Arrays.asList(options).indexOf(input);
            if (idx >= 0) {
                UserProfile.DatingMethod dm = UserProfile.DatingMethod.fromCode(idx);
                InformationActivity.getProfile(this.activity).datingMethod = dm;
                this.activity.new UpdateFieldThread("datingMethod", dm).start();
            }
            InformationActivity.getDatingLayout(this.activity).setBackgroundResource(R.drawable.coin_text);
            InformationActivity.getDatingLayout(this.activity).clearAnimation();
        }
        // The dialog closes in every case.
        this.item.dismiss();
    }
}
