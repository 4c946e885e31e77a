/*
 * Confirms an expectation choice made in a RadioDialog. The selected label is mapped to an
 * ExpectationType by its position in options, the type name is stored under KEY_CONDITION_EXPECT,
 * and its description is shown in the ConditionDialog. The RadioDialog is dismissed in every case.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.View;

import java.util.Arrays;

import app.model.UserProfile;
import app.util.AppPreferences;

public class ExpectConditionClickListener implements View.OnClickListener {

    public final ConditionDialog targetPanel;
    public final RadioDialog option;
    public final String[] options;

    public ExpectConditionClickListener(ConditionDialog targetPanel, RadioDialog option, String[] options) {
        this.targetPanel = targetPanel;
        this.option = option;
        this.options = options;
    }
    @Override
    public void onClick(View v) {
        String s = option.selectedValue;
        // Position -1 means the selected value is not one of options; the preference and the label
        // are then left unchanged.
        int position = Arrays.asList(options).indexOf(s);
        if (position >= 0) {
            // The list index is shifted by one because the codes start at 1: index 0 becomes code
            // 1.
            UserProfile.ExpectationType expectation = UserProfile.ExpectationType.fromCode(position + 1);

            AppPreferences prefs = AppPreferences.getInstance();
            String value = expectation.name();
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putString("KEY_CONDITION_EXPECT", value);
            editor.commit();

            ConditionDialog.getExpectText(targetPanel).setText(expectation.getDescription());
        }
        option.dismiss();
    }
}
