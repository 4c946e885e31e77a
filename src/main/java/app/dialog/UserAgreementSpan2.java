/*
 * A clickable text span that opens AgreementActivity with the extra "type" set to 0 and draws its
 * text in the supplied color.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvetro.truer.ui.AgreementActivity;

public class UserAgreementSpan2 extends ClickableSpan
{
	public final Activity activity;
	public final int     textColor;
	
	public UserAgreementSpan2(final ConfirmDialog confirmDialog, final Activity activity, final int textColor)
	{
		this.activity = activity;
		this.textColor = textColor;
	}
	
	@Override
	public void onClick(final View widget)
	{
		final Intent intent = new Intent(this.activity, AgreementActivity.class);
		// PrivacyPolicySpan2 sends 1 for this same extra.
		intent.putExtra("type", 0);
		this.activity.startActivity(intent);
	}
	
	@Override
	public void updateDrawState(final TextPaint ds)
	{
		// The base call applies the standard link style, and then the color is replaced with
		// textColor.
		super.updateDrawState(ds);
		ds.setColor(this.textColor);
	}
}
