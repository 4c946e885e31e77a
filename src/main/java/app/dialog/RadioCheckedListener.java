/*
 * Copies the text of the newly checked radio button into the radio dialog's selectedValue, finding
 * the button by id inside the given view.
 */
package app.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final View view;
    public final RadioDialog owner;

    public RadioCheckedListener(RadioDialog radioDialog, View view) {
        this.owner = radioDialog;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each check change replaces the previous value, whether the user or code made the change.
        this.owner.selectedValue = ((RadioButton) this.view.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
    }
}
