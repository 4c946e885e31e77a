/*
 * Base for plain activities: it applies UiHelper's style after creation and clears two load flags
 * in AppPreferences on stop while Helpers.isForeground() reports false. On the first back-key
 * press it clicks a tv_close view if the layout has one.
 */
package com.obvetro.truer.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;
import app.util.AppPreferences;

import com.obvetro.truer.R;

public abstract class BaseActivity extends Activity
{
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		UiHelper.applyActivityStyle(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// When isForeground() is false, both load flags are cleared on every stop. commit writes each one
		// synchronously before the next edit begins.
		if(!AppCompatDelegateImpl.Helpers.isForeground()){
			SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
			editor.putBoolean("KEY_BOL_ACC_LOADED", false);
			editor.commit(); // 保存信息
			
			SharedPreferences.Editor editor2 = AppPreferences.getInstance().preferences.edit();
			editor2.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
			editor2.commit(); // 保存信息
			
		}
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		// Only the first down event of a back press is intercepted. When tv_close exists, its
		// click stands in and super's dispatch is skipped for that event.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0)
		{
			TextView closeView = (TextView) this.findViewById(R.id.tv_close);
			if (closeView != null)
			{
				closeView.performClick();
				return false;
			}
		}

		return super.dispatchKeyEvent(keyEvent);
	}

}
