/*
 * Checks the logged-in user through ApiClient and reads back the code left in an ErrorInfo. For
 * code 10006 or 10003 it sends the user to LoginActivity with a notice and logs out of
 * MainActivity; any other code changes nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.model.ErrorInfo;
import app.util.ApiClient;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.LoginActivity;
import com.obvetro.truer.ui.MainActivity;

public class LoginRedirectTask implements Runnable {

    public final MainActivity activity;

    public LoginRedirectTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        ErrorInfo errorInfo = new ErrorInfo();
        ApiClient.getInstance().getLoginUser(errorInfo);
        // getCode must not return null here, or equals throws.
        String code = errorInfo.getCode();
        if (code.equals("10006")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("EXTRA_STR_NOTICE", activity.getString(R.string.warning_account_invalid));
            // The login screen starts before logout runs; the notice text is all that differs
            // between the two codes.
            activity.startActivity(intent);
            MainActivity.logout(activity);
        } else if (code.equals("10003")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("EXTRA_STR_NOTICE", activity.getString(R.string.if_account_ped_error));
            activity.startActivity(intent);
            MainActivity.logout(activity);
        }
    }
}
