/*
 * Applies a picked country code to the login form. The code is shown in the country field, and the
 * phone number is stripped to digits, reformatted for that code, written back, and its cursor
 * placed.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.LoginActivity;

import app.dialog.CountryBroadcast;
import app.util.AppUtils;
import app.util.CommonUtils;

import java.util.Map;

public class CountryCodeCallback implements CountryBroadcast.Callback {
    public final LoginActivity activity;

    public CountryCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountryCode(Map<String, String> result) {
        String code = result.get("country_code");
        String country = CommonUtils.concat("", code);

        LoginActivity.getCountryCodeText(activity).setText(country);
        String formatted = AppUtils.extractDigits(LoginActivity.getPhoneEdit(activity).getText().toString());
        formatted= AppUtils.formatPhone(formatted, code);
        // The cursor position is computed while the edit still holds its old text, before setText
        // replaces it.
        int cursor = AppUtils.getFormattedCursorPosition(formatted, LoginActivity.getPhoneEdit(activity));
        LoginActivity.getPhoneEdit(activity).setText(formatted);
        LoginActivity.getPhoneEdit(activity).setSelection(cursor);
    }
}
