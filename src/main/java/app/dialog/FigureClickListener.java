/*
 * Confirms a figure choice from a RadioDialog. The selected label's position in the options, plus
 * one, goes to FigureType.fromCode. That constant's name is saved under KEY_CONDITION_FIGURE, and
 * its description is shown in the row.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import app.model.UserProfile.FigureType;
import app.util.AppPreferences;

public class FigureClickListener implements View.OnClickListener
{
	public final ConditionDialog conditionDialog;
	public final RadioDialog optionDialog;
	public final String[] options;

	public FigureClickListener(final ConditionDialog conditionDialog, final RadioDialog optionDialog, final String[] options)
	{
		this.conditionDialog = conditionDialog;
		this.optionDialog = optionDialog;
		this.options = options;
	}

	@Override
	public void onClick(final View v)
	{
		final String selectedValue = this.optionDialog.selectedValue;
		final List<String> optionList = Arrays.asList(options);
		// Example: the third label gives index 2 and code 3. A label not in the list gives -1, so
		// nothing is saved, but the dialog still closes.
		final int selectedIndex = optionList.indexOf(selectedValue);
		if (selectedIndex >= 0)
		{
			final FigureType figure = FigureType.fromCode(selectedIndex + 1);
			final SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
			editor.putString("KEY_CONDITION_FIGURE", figure.name());
			editor.commit();
			ConditionDialog.getFigureText(conditionDialog).setText(figure.getDescription());
		}
		this.optionDialog.dismiss();
	}
}
