/*
 * On the registration screen, shows the country code picked through the country broadcast and
 * reformats the typed phone digits for it.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.TwoRegisActivity;

import java.util.Map;

import app.dialog.CountryBroadcast;
import app.util.AppUtils;
import app.util.CommonUtils;

public class RegisterCountryCodeCallback implements CountryBroadcast.CountryListener {

    public final TwoRegisActivity activity;
    public RegisterCountryCodeCallback(TwoRegisActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCountrySelected(Map<String, String> countryData) {
        String countryIso = countryData.get("country_code");
        // concat with an empty first part yields the code itself, or "null" when the map has no
        // country_code.
        String displayText = CommonUtils.concat("", countryIso);
        TwoRegisActivity.getCountryCodeText(activity).setText(displayText);

        // 重新格式化手机号
        String currentPhone = AppUtils.extractDigits(TwoRegisActivity.getPhoneEdit(activity).getText().toString());
        String formattedPhone = AppUtils.formatPhone(currentPhone, countryIso);

        // The cursor is computed from the formatted text and the field before setText replaces the
        // text that the selection refers to.
        int cursorPosition = AppUtils.getFormattedCursorPosition(formattedPhone, TwoRegisActivity.getPhoneEdit(activity));

        TwoRegisActivity.getPhoneEdit(activity).setText(formattedPhone);
        TwoRegisActivity.getPhoneEdit(activity).setSelection(cursorPosition);
    }
}
