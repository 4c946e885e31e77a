/*
 * Confirm handler for the children-status radio dialog. It shows the chosen text, maps it to a
 * ChildrenStatus code, stores that on the profile and starts an update thread for the field, then
 * closes the dialog. The layout's highlight is reset once any non-empty value is chosen.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;

import java.util.Arrays;
import java.util.List;

import app.dialog.RadioDialog;
import app.model.UserProfile;

public class ChildrenStatusOptionClick implements View.OnClickListener {

    public final String[] options;
    public final InformationActivity activity;
    public final RadioDialog option;
    public ChildrenStatusOptionClick(InformationActivity activity,RadioDialog option,String[] options){
        this.activity = activity;
        this.option = option;
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        String selectedValue = option.selectedValue;
        // The label is set before the check, so a null or empty selection clears it while leaving
        // the profile untouched.
        InformationActivity.getChildrenText(activity).setText(selectedValue);
        if (selectedValue != null && !selectedValue.isEmpty()){
            List<String> list = Arrays.asList(options);
            int index = list.indexOf(selectedValue);
            if (index >= 0){
                // Codes are 1-based positions in the options array: the second option, index 1,
                // becomes fromCode(2).
                UserProfile.ChildrenStatus status = UserProfile.ChildrenStatus.fromCode(index + 1);
                InformationActivity.getProfile(activity).childrenStatus = status;
                // The field name string and the enum value go to UpdateFieldThread; text not found
                // in options skips the update but still resets the layout below.
                activity.new UpdateFieldThread("childrenStatus",status).start();
            }

            InformationActivity.getChildrenLayout(activity).setBackgroundResource(R.drawable.coin_text);
            InformationActivity.getChildrenLayout(activity).clearAnimation();
        }

        option.dismiss();
    }
}
