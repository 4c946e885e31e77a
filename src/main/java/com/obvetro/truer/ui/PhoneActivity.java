/*
 * Collects a phone number for a forgotten password and hands it on to CaptchaActivity. Tapping the
 * code view opens a country picker whose callback is built with this activity. Tapping next
 * reduces the typed number and the code to digits and starts CaptchaActivity for a result with
 * request code 0. When that screen returns OK, this one passes OK to its own caller and closes, so
 * the chain of screens closes together.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.CountryBroadcast;
import app.ui.callbacks.PhoneCountryCodeCallback;
import app.util.AppUtils;

import com.obvetro.truer.R;

/**
 * Forgotten password: takes the phone number, then CaptchaActivity sends and checks the SMS code
 * and PasswordActivity sets the new password.
 */
public class PhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    public TextView countryCodeView;
    public EditText phoneEdit;

    /**
     * Static accessors return the views for code outside the class, such as callbacks that receive
     * this activity.
     */
    public static TextView getCountryCodeView(PhoneActivity a) { return a.countryCodeView; }
    public static EditText getPhoneEdit(PhoneActivity a) { return a.phoneEdit; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone);
        super.onCreate(savedInstanceState);
        countryCodeView = (TextView) findViewById(R.id.tv_code);
        // The country code view starts with a preset code, so a number can be sent without opening
        // the picker.
        countryCodeView.setText("86");
        countryCodeView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.next_include).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                CountryBroadcast countryDialog = new CountryBroadcast(this);
                countryDialog.listener = new PhoneCountryCodeCallback(this);
                countryDialog.show();
                break;
            case R.id.next_include:
                String phone = AppUtils.extractDigits(phoneEdit.getText().toString());
                // Input with no digits at all, such as only spaces or dashes, counts as empty and
                // stops here with a toast.
                if (phone.isEmpty()) {
                    AppUtils.showToast("请输入手机号");
                    break;
                }
                Intent intent = new Intent(this, CaptchaActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("country", AppUtils.extractDigits(countryCodeView.getText().toString()));
                // Request code 0 is the one onActivityResult matches; with any other code this
                // screen would stay open after CaptchaActivity returns OK.
                startActivityForResult(intent, 0);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
