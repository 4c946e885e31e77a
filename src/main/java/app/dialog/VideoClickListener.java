/*
 * Confirms the video choice from a RadioDialog. Storage keeps only a flag, "1" for any chosen
 * label and the empty value otherwise, while the row shows the label itself.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import app.util.AppPreferences;

public class VideoClickListener implements View.OnClickListener
{
	public final ConditionDialog conditionDialog;
	public final RadioDialog optionDialog;

	public VideoClickListener(final ConditionDialog conditionDialog, final RadioDialog optionDialog)
	{
		this.conditionDialog = conditionDialog;
		this.optionDialog = optionDialog;
	}

	@Override
	public void onClick(final View v)
	{
		final String selectedValue = this.optionDialog.selectedValue;
		// restoreSelections and applySavedConditions act only on "1", so a stored empty value
		// reads as no video filter.
		if (TextUtils.isEmpty(selectedValue))
		{
			final SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
			editor.putString("KEY_CONDITION_VIDEO", selectedValue);
			editor.commit();
		}
		else
		{
			final SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
			editor.putString("KEY_CONDITION_VIDEO", "1");
			editor.commit();
		}
		// The row gets the label even when it is empty; that clears the row, so Search treats the
		// video filter as unset.
		ConditionDialog.getVideoText(conditionDialog).setText(selectedValue);
		this.optionDialog.dismiss();
	}
}
