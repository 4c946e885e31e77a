/*
 * The screen collects a country code, a phone number and either a password or an SMS code, and
 * smsMode decides which input is shown and used. Network calls run as SendCodeThread or
 * LoginThread jobs on a single-thread executor, so they run one at a time in the order they were
 * submitted. Each job posts exactly one Message to LoginHelper, which handles it on the main
 * thread. A code request also starts a 60-second countdown, driven by countdownTask on
 * countdownHandler and stepped down through tickCountdown. A failed request stops the countdown
 * early.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import app.dialog.CountryBroadcast;
import app.dialog.LoadingDialog;
import app.ui.callbacks.CountdownRunnable;
import app.ui.callbacks.CountryCodeCallback;
import app.ui.callbacks.LoginDialogAltListener;
import app.ui.callbacks.LoginDialogListener;
import app.ui.callbacks.LoginEditorActionListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.UiHelper;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login by phone and password, or by phone and SMS code. The extra "EXTRA_STR_NOTICE" is shown
 * first (forced logout, invalid account). A successful login ends with RESULT_OK, which
 * TruerActivity waits for with request code 0.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    public TextView countryCodeText, countdownText, loginButton, switchText;
    /**
     * The field a failure dialog's listener works with; LoginHelper sets it just before showing
     * that dialog, and getActionTarget exposes it.
     */
    public EditText phoneEdit, passwordEdit, codeEdit, actionTarget;
    public View passwordLayout, codeLayout;
    /**
     * false means password login; the tv_switch tap flips it, and it picks both the secret field
     * and the API call.
     */
    public boolean smsMode;
    /**
     * Seconds left before another code may be requested. 0 means idle. A request sets it to 60,
     * and a failed request resets it to 0.
     */
    public int countdown;
    public Handler countdownHandler = new Handler();
    public CountdownRunnable countdownTask = new CountdownRunnable(this);
    public LoginHelper handler;
    /**
     * Single thread, so a login submitted while a code request is still running waits for that
     * request to finish.
     */
    public ExecutorService executor;
    public LoadingDialog loadingDialog;
    /**
     * The countdown view's own text, saved before any countdown overwrites it, so it can be
     * restored when sending fails.
     */
    private CharSequence sendCodeLabel;

    public static EditText getActionTarget(LoginActivity a) { return a.actionTarget; }
    public static int getCountdown(LoginActivity a) { return a.countdown; }
    public static Handler getCountdownHandler(LoginActivity a) { return a.countdownHandler; }
    public static Runnable getCountdownTask(LoginActivity a) { return a.countdownTask; }
    public static TextView getCountdownText(LoginActivity a) { return a.countdownText; }
    public static TextView getCountryCodeText(LoginActivity a) { return a.countryCodeText; }
    public static TextView getLoginButton(LoginActivity a) { return a.loginButton; }
    public static EditText getPhoneEdit(LoginActivity a) { return a.phoneEdit; }
    /**
     * Called from outside this class to step the countdown down, e.g. from 60 to 59.
     */
    public static void tickCountdown(LoginActivity a) { a.countdown--; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // Created before any click can submit work; onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();
        handler = new LoginHelper(this);
        loadingDialog = new LoadingDialog(this, false, false);
        // Only a non-empty notice opens the dialog; a missing extra gives null, and isEmpty treats
        // that the same way.
        String notice = getIntent().getStringExtra("EXTRA_STR_NOTICE");
        if (!TextUtils.isEmpty(notice)) {
            new ConfirmDialog(this, "", notice, getString(R.string.warning_i_know), "").showImmersive();
        }
        countryCodeText = (TextView) findViewById(R.id.tv_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeEdit = (EditText) findViewById(R.id.et_verifyCode);
        countdownText = (TextView) findViewById(R.id.tv_count);
        // Read here, before any countdown has replaced it.
        sendCodeLabel = countdownText.getText();
        loginButton = (TextView) findViewById(R.id.next_include);
        switchText = (TextView) findViewById(R.id.tv_switch);
        passwordLayout = findViewById(R.id.ll_password);
        codeLayout = findViewById(R.id.ll_code);
        // The last account's code and number are offered again.
        String code = AppPreferences.getInstance().getString("KEY_UINFO_STR_PHONE_CODE");
        // With no saved code the field falls back to 86.
        countryCodeText.setText(TextUtils.isEmpty(code) ? "86" : code);
        String number = AppPreferences.getInstance().getString("KEY_UINFO_STR_PHONE_NUMBER");
        if (!TextUtils.isEmpty(number)) phoneEdit.setText(number);
        passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
        codeEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
        // All five views share this activity as their listener, and onClick tells them apart by
        // id.
        for (int id : new int[]{R.id.tv_code, R.id.tv_count, R.id.next_include, R.id.tv_switch, R.id.tv_forget}) {
            findViewById(id).setOnClickListener(this);
        }
        showMode();
    }

    public void showMode() {
        passwordLayout.setVisibility(smsMode ? View.GONE : View.VISIBLE);
        codeLayout.setVisibility(smsMode ? View.VISIBLE : View.GONE);
    }

    public String countryCode() { return AppUtils.extractDigits(countryCodeText.getText().toString()); }

    public String phone() { return AppUtils.extractDigits(phoneEdit.getText().toString()); }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                CountryBroadcast countryDialog = new CountryBroadcast(this);
                countryDialog.listener = new CountryCodeCallback(this);
                countryDialog.show();
                break;
            case R.id.tv_switch:
                smsMode = !smsMode;
                showMode();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, PhoneActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_count:
                // A running countdown blocks another request.
                if (countdown > 0) break;
                if (phone().isEmpty()) {
                    AppUtils.showToast("请输入手机号");
                    break;
                }
                // The countdown starts before the request returns, and its first step comes 1000
                // ms later; a failed send stops it again in LoginHelper.
                countdown = 60;
                countdownText.setText(countdown + "");
                countdownHandler.postDelayed(countdownTask, 1000);
                executor.execute(new SendCodeThread(countryCode(), phone()));
                break;
            case R.id.next_include:
                // Emptiness is checked on trimmed text, but the untrimmed text is what gets sent.
                EditText secret = smsMode ? codeEdit : passwordEdit;
                if (phone().isEmpty() || secret.getText().toString().trim().isEmpty()) {
                    AppUtils.showToast(smsMode ? "请输入验证码" : "请输入密码");
                    break;
                }
                // The dialog stays up until LoginHelper dismisses it for either a success or a
                // failure result.
                loadingDialog.show();
                executor.execute(new LoginThread(countryCode(), phone(), secret.getText().toString(), smsMode));
                break;
        }
    }

    public class SendCodeThread extends Thread {
        final String code, phone;

        SendCodeThread(String code, String phone) { this.code = code; this.phone = phone; }

        @Override
        public void run() {
            // The message starts as a failure and becomes a success only if both calls return
            // normally, so any ApiException gives SEND_CODE_FAILED with its message in obj.
            Message msg = handler.obtainMessage(LoginHelper.SEND_CODE_FAILED);
            try {
                // Only registered numbers get a login code.
                if (!ApiClient.getInstance().checkPhoneNumberExist("+" + code + phone)) {
                    throw new ApiException(getString(R.string.if_not_registered));
                }
                // Unlike the existence check, the code request takes the country code and the
                // number separately.
                ApiClient.getInstance().requestSmsCode(code, phone);
                msg.what = LoginHelper.SEND_CODE_SUCCEED;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            // Sent whether the calls succeeded or failed; the handler was created on the main
            // thread, so it is handled there.
            handler.sendMessage(msg);
        }
    }

    public class LoginThread extends Thread {
        final String code, phone, secret;
        final boolean bySms;

        LoginThread(String code, String phone, String secret, boolean bySms) {
            this.code = code; this.phone = phone; this.secret = secret; this.bySms = bySms;
        }

        @Override
        public void run() {
            // Any Exception counts as a failure here, including a NumberFormatException from
            // Integer.valueOf when the code is empty. Its message, which may be null, becomes the
            // dialog text.
            Message msg = handler.obtainMessage(LoginHelper.LOGIN_FAILED);
            try {
                if (bySms) {
                    // The SMS code goes through extractDigits before it is sent.
                    ApiClient.getInstance().loginBySms("+" + code + phone, AppUtils.extractDigits(secret));
                } else {
                    // The password is passed through Helpers.md5 before sending. The country code
                    // goes out twice, inside the full number and as an integer. The saved
                    // longitude and latitude are sent as well.
                    ApiClient.getInstance().login("+" + code + phone, Integer.valueOf(code), "", AppCompatDelegateImpl.Helpers.md5(secret),
                            UiHelper.getSavedLongitude(), UiHelper.getSavedLatitude(), "", true);
                }
                msg.what = LoginHelper.LOGIN_SUCCEED;
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }

    /** Results of the worker threads; a weak reference keeps a finished screen collectable. */
    public static class LoginHelper extends Handler {
        /**
         * The what values of the messages the two worker threads send.
         */
        static final int SEND_CODE_SUCCEED = 0, SEND_CODE_FAILED = 1, LOGIN_SUCCEED = 2, LOGIN_FAILED = 3;
        /**
         * Weak, so a queued message does not keep a closed screen in memory; get() returns null
         * once the activity has been collected.
         */
        public WeakReference<LoginActivity> activityRef;

        public LoginHelper(LoginActivity activity) { activityRef = new WeakReference<>(activity); }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = activityRef.get();
            // The check gets whatever get() returned, which may be null; when it reports true, the
            // result is dropped without any UI work.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) return;
            switch (msg.what) {
                case LOGIN_SUCCEED:
                    activity.loadingDialog.dismiss();
                    // The result is set before finish so that the caller receives RESULT_OK.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                    break;
                case LOGIN_FAILED: {
                    activity.loadingDialog.dismiss();
                    // OK on the dialog puts the keyboard back on the secret field.
                    activity.actionTarget = activity.smsMode ? activity.codeEdit : activity.passwordEdit;
                    // The text is the exception message carried in obj.
                    ConfirmDialog dialog = new ConfirmDialog(activity, "", (String) msg.obj, activity.getString(R.string.warning_i_know), "");
                    dialog.show();
                    // The listener is attached after show(), and LoginDialogListener receives both
                    // this handler and the activity.
                    dialog.listener = new LoginDialogListener(this, activity);
                    break;
                }
                case SEND_CODE_FAILED: {
                    // The countdown stops so the code can be asked for again.
                    activity.countdownHandler.removeCallbacks(activity.countdownTask);
                    // Back to 0, so tv_count accepts taps again right away.
                    activity.countdown = 0;
                    // Restores the label saved in onCreate.
                    activity.countdownText.setText(activity.sendCodeLabel);
                    activity.actionTarget = activity.phoneEdit;
                    ConfirmDialog dialog = new ConfirmDialog(activity, "", (String) msg.obj, activity.getString(R.string.warning_i_know), "");
                    dialog.show();
                    dialog.listener = new LoginDialogAltListener(this, activity);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops pending countdown steps. shutdown lets a job that is
        // already queued or running finish, but accepts no new jobs. That job's message then
        // reaches LoginHelper, which checks the activity before touching any UI.
        countdownHandler.removeCallbacks(countdownTask);
        executor.shutdown();
    }
}
