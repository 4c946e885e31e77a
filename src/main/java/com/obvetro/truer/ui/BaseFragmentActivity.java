/*
 * Base for fragment activities, with the same style, stop-time flag reset and back-key handling as
 * BaseActivity, plus entry animations. Views are looked up after super.onCreate, so a subclass
 * must set its content view before calling super, or nothing is found and nothing animates. Each
 * animation slides a view for 150 ms from an offset measured in its own size back into place.
 */
package com.obvetro.truer.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.fragment.app.FragmentActivity;

import app.util.UiHelper;
import app.util.AppPreferences;

import com.obvetro.truer.R;

public abstract class BaseFragmentActivity extends FragmentActivity
{

	public View titleBar;
	public View contentLayout;
	public LinearLayout likeLayout,chatLayout;
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		UiHelper.applyActivityStyle(this);
		
		// For ResumeActivity, ll_like slides in from one width to its left and ll_chat from one
		// width to its right.
		if(this instanceof ResumeActivity){
			likeLayout=findViewById(R.id.ll_like);
			chatLayout=findViewById(R.id.ll_chat);
			if(likeLayout!=null){
				TranslateAnimation tranAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

				tranAnim.setDuration(150);
				tranAnim.setRepeatCount(0);

				likeLayout.startAnimation(tranAnim);
			}
			if(chatLayout!=null){
				TranslateAnimation tranAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

				tranAnim.setDuration(150);
				tranAnim.setRepeatCount(0);

				chatLayout.startAnimation(tranAnim);
			}
		}
		
		
		
		// TruerActivity animates rl_loge as its title bar, and every other subclass uses rl_title.
		if(this instanceof TruerActivity){
			titleBar=this.findViewById(R.id.rl_loge);
		}else{
			titleBar=this.findViewById(R.id.rl_title);
		}
		
		contentLayout=this.findViewById(R.id.layout);
		
		if(titleBar!=null){
			// The title bar drops in from one of its own heights above.
			TranslateAnimation tranAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

			tranAnim.setDuration(150);
			tranAnim.setRepeatCount(0);

			titleBar.startAnimation(tranAnim);
		}
		if(contentLayout!=null){
			// The content starts two of its own heights below, so it travels farther than the
			// title bar in the same 150 ms.
			TranslateAnimation tranAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f);

			tranAnim.setDuration(150);
			tranAnim.setRepeatCount(0);

			contentLayout.startAnimation(tranAnim);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Both flags are reset only when isForeground() reports false, each with its own
		// synchronous commit.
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
		// Only the first back-key down is intercepted: a tv_close view, if present, is clicked and
		// super's dispatch is skipped for that event.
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
