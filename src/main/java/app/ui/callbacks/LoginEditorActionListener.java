/*
 * Treats the keyboard's Done action in the login field as a press of the login button.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obvetro.truer.ui.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            LoginActivity.getLoginButton(activity).performClick();
        }
        // Returning false leaves the action unconsumed, so the default handling still runs after
        // the click.
        return false;
    }
}
