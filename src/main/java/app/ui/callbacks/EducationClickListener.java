/*
 * Applies the education level picked in a RadioDialog. The text goes on the profile page, and the
 * mapped level goes on the profile and is saved by an UpdateFieldThread.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import java.util.Arrays;

import app.dialog.RadioDialog;
import app.model.UserProfile;

/**
 * 处理学历选择
 */
public class EducationClickListener implements View.OnClickListener {

    /**
     * 和弹窗选项顺序对应
     */
    public final String[] options;
    public final RadioDialog item;
    public final InformationActivity activity;

    public EducationClickListener(InformationActivity activity, RadioDialog item, String[] options) {
        this.activity = activity;
        this.item = item;
        this.options = options;
    }

    @Override
    public void onClick(View v){
        String input = this.item.selectedValue;
        InformationActivity.getEducationText(this.activity).setText(input);
        // Null or empty input leaves the profile and layout unchanged, although the label has
        // already been set.
        if (input != null && !input.isEmpty()) {
            int idx = Arrays.asList(options).indexOf(input);
            if (idx >= 0) {
                // Codes start at 1 here, so the first option maps to fromCode(1) and the third to
                // fromCode(3).
                UserProfile.EducationLevel lvl = UserProfile.EducationLevel.fromCode(idx + 1);
                InformationActivity.getProfile(this.activity).education = lvl;
                this.activity.new UpdateFieldThread("education", lvl).start();
            }
            InformationActivity.getEducationLayout(this.activity).setBackgroundResource(R.drawable.coin_text);
            InformationActivity.getEducationLayout(this.activity).clearAnimation();
        }
        // The dialog is dismissed whether or not anything was chosen.
        this.item.dismiss();
    }
}
