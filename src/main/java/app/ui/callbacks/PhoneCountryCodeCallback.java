/*
 * Handles a country code picked through the country broadcast. It shows the code on the phone
 * screen, then reformats the digits already typed for that country and restores a matching cursor.
 */
package app.ui.callbacks;

import app.dialog.CountryBroadcast;
import app.util.AppUtils;
import com.obvetro.truer.ui.PhoneActivity;

import java.util.Map;

public class PhoneCountryCodeCallback implements CountryBroadcast.CountryCodeCallback {

    public final PhoneActivity activity;

    public PhoneCountryCodeCallback(PhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountryCode(Map<String, String> entity) {

        String country_code = entity.get("country_code");
        // Concatenating with "" turns a missing country_code into the text "null" instead of
        // throwing.
        String country_code_show = "" + country_code;
        PhoneActivity.getCountryCodeView(activity).setText(country_code_show);

        String phoneDigit = AppUtils.extractDigits(PhoneActivity.getPhoneEdit(activity).getText().toString());
        String phone = AppUtils.formatPhone(phoneDigit, country_code);
        // The cursor is worked out from the new string and the field before setText replaces the
        // text, and it is applied afterwards.
        int cursor = AppUtils.getFormattedCursorPosition(phone, PhoneActivity.getPhoneEdit(activity));
        PhoneActivity.getPhoneEdit(activity).setText(phone);
        PhoneActivity.getPhoneEdit(activity).setSelection(cursor);
    }
}
