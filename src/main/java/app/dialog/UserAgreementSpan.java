/*
 * Clickable span for user-agreement link text. It draws in the given colour and, when tapped,
 * opens AgreementActivity with extra type 0, while PrivacyPolicySpan passes 1.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvetro.truer.ui.AgreementActivity;

public class UserAgreementSpan extends ClickableSpan {

    public final Activity activity;
    public final int linkColor;

    public UserAgreementSpan(ConfirmDialog dialog, Activity activity, int color) {
        this.activity = activity;
        linkColor = color;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link styling from super is kept, and only its colour is replaced with
        // linkColor.
        super.updateDrawState(ds);
        ds.setColor(linkColor);
    }
}
