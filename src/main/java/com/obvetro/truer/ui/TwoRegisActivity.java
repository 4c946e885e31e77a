/*
 * Collects and verifies a phone number during registration and stores it in the UserProfile passed
 * in the intent. The send button starts a 60-second countdown on RegisHandler and queues
 * SendCodeThread on a single-thread executor, while next queues VerifyThread, so the network calls
 * run one at a time in the order tapped. Worker threads only fill a Message and send it;
 * RegisHandler applies the result on the thread that created it, restoring the send button after a
 * failed send, showing errors, or starting PasswordActivity with the updated user. onDestroy stops
 * the countdown and shuts the executor down.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import app.dialog.CountryBroadcast;
import app.dialog.LoadingDialog;
import app.model.UserProfile;
import app.ui.callbacks.CountdownTicker;
import app.ui.callbacks.RegisterCountryCodeCallback;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Second registration step: the phone number, checked by an SMS code, is added to the user from
 * OneRegisActivity, then PasswordActivity ("注册") creates the account.
 */
public class TwoRegisActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Profile read from the intent extra; VerifyThread writes the phone fields into it and
     * RegisHandler passes it on to PasswordActivity.
     */
    public UserProfile user;
    public TextView countryCodeText, sendCodeButton;
    public EditText phoneEdit, codeEdit;
    /**
     * Seconds left before another code can be requested; set to 60 on send and reset to 0 when
     * sending fails.
     */
    public int countdown;
    public RegisHandler handler;
    /**
     * Built with this activity at field initialisation; posted one second after a send and removed
     * on send failure and in onDestroy.
     */
    public CountdownTicker countdownRunnable = new CountdownTicker(this);
    public ExecutorService executor;
    public LoadingDialog loadingDialog;
    /**
     * Initial button text, captured in onCreate so a failed send can put it back in place of the
     * countdown number.
     */
    private CharSequence sendCodeLabel;

    /**
     * Static accessors expose the countdown state, runnable, handler and views to code outside the
     * class.
     */
    public static void decrementCountdown(TwoRegisActivity a) { a.countdown--; }
    public static int getCountdown(TwoRegisActivity a) { return a.countdown; }
    public static Runnable getCountdownRunnable(TwoRegisActivity a) { return a.countdownRunnable; }
    public static TextView getCountryCodeText(TwoRegisActivity a) { return a.countryCodeText; }
    public static Handler getHandler(TwoRegisActivity a) { return a.handler; }
    public static EditText getPhoneEdit(TwoRegisActivity a) { return a.phoneEdit; }
    public static TextView getSendCodeButton(TwoRegisActivity a) { return a.sendCodeButton; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tworegis);
        super.onCreate(savedInstanceState);
        user = (UserProfile) getIntent().getSerializableExtra("EXTRA_CREAT_USER");
        handler = new RegisHandler(this);
        // One worker thread, so a verify tapped while a send is still running waits until the send
        // finishes.
        executor = Executors.newSingleThreadExecutor();
        loadingDialog = new LoadingDialog(this, false, false);
        countryCodeText = (TextView) findViewById(R.id.tv_code);
        countryCodeText.setText("86");
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verifyCode);
        sendCodeButton = (TextView) findViewById(R.id.tv_count);
        sendCodeLabel = sendCodeButton.getText();
        countryCodeText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.next_include).setOnClickListener(this);
    }

    /**
     * Both helpers re-read their views on each call, so every request uses what is on screen at
     * the moment of the tap.
     */
    public String countryCode() { return AppUtils.extractDigits(countryCodeText.getText().toString()); }

    public String phone() { return AppUtils.extractDigits(phoneEdit.getText().toString()); }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                CountryBroadcast countryDialog = new CountryBroadcast(this);
                countryDialog.listener = new RegisterCountryCodeCallback(this);
                countryDialog.show();
                break;
            case R.id.tv_count:
                if (phone().isEmpty()) {
                    AppUtils.showToast("请输入手机号");
                    break;
                }
                // The button shows the number and is disabled; on a failed send RegisHandler
                // re-enables it and restores its label.
                countdown = 60;
                sendCodeButton.setText(countdown + "");
                sendCodeButton.setEnabled(false);
                // The first tick runs one second from now on the handler.
                handler.postDelayed(countdownRunnable, 1000);
                // Country code and phone are read now and fixed in the thread, so later edits to
                // the fields do not change this request.
                executor.execute(new SendCodeThread(countryCode(), phone()));
                break;
            case R.id.next_include:
                String code = AppUtils.extractDigits(codeEdit.getText().toString());
                // When both fields are empty, the missing phone is reported rather than the
                // missing code.
                if (phone().isEmpty() || code.isEmpty()) {
                    AppUtils.showToast(phone().isEmpty() ? "请输入手机号" : "请输入验证码");
                    break;
                }
                // The loading dialog stays up until RegisHandler receives a result and dismisses
                // it.
                loadingDialog.show();
                executor.execute(new VerifyThread(countryCode(), phone(), code));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account was created: OK goes back through OneRegisActivity.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public class SendCodeThread extends Thread {
        final String code, phone;

        SendCodeThread(String code, String phone) { this.code = code; this.phone = phone; }

        @Override
        public void run() {
            // The message starts as a failure and becomes a success only after both calls return,
            // so any ApiException leaves the failure code with its text in obj.
            Message msg = handler.obtainMessage(RegisHandler.SEND_CODE_FAILED);
            try {
                // A number that already has an account is not registered twice.
                if (ApiClient.getInstance().checkPhoneNumberExist("+" + code + phone)) {
                    // Thrown as an ApiException so the registered-number text reaches the same
                    // catch and is shown like a server error.
                    throw new ApiException(getString(R.string.if_registered));
                }
                ApiClient.getInstance().requestSmsCode(code, phone);
                msg.what = RegisHandler.SEND_CODE_SUCCEED;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            // Sent in every case; on success obj stays null, which the handler never reads for a
            // success.
            handler.sendMessage(msg);
        }
    }

    public class VerifyThread extends Thread {
        final String code, phone, smsCode;

        VerifyThread(String code, String phone, String smsCode) { this.code = code; this.phone = phone; this.smsCode = smsCode; }

        @Override
        public void run() {
            Message msg = handler.obtainMessage(RegisHandler.VERIFY_FAILED);
            try {
                // Either call may throw ApiException, which skips the profile update below and
                // keeps VERIFY_FAILED.
                ApiClient.getInstance().checkResponse(ApiClient.getInstance().verifySmsCode(code, phone, smsCode));
                // The phone is stored with a plus and the country code in front, e.g. code 44 and
                // phone 7700900123 give "+447700900123"; countryCode holds the same code as a
                // number.
                user.phoneNumber = "+" + code + phone;
                user.countryCode = Integer.valueOf(code);
                msg.what = RegisHandler.VERIFY_SUCCEED;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }

    /** Results of the worker threads and the countdown ticks; holds the screen weakly. */
    public static class RegisHandler extends Handler {
        /**
         * Message codes; handleMessage ignores any other value, including SEND_CODE_SUCCEED.
         */
        static final int SEND_CODE_SUCCEED = 0, SEND_CODE_FAILED = 1, VERIFY_SUCCEED = 2, VERIFY_FAILED = 3;
        /**
         * A weak reference, so pending messages do not keep a finished activity alive.
         */
        public WeakReference<TwoRegisActivity> activityRef;

        public RegisHandler(TwoRegisActivity activity) { activityRef = new WeakReference<>(activity); }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TwoRegisActivity activity = activityRef.get();
            // Results that arrive after the screen is gone are dropped instead of touching its
            // views.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) return;
            switch (msg.what) {
                case VERIFY_SUCCEED:
                    activity.loadingDialog.dismiss();
                    Intent intent = new Intent(activity, PasswordActivity.class);
                    // The type extra and the updated user go to PasswordActivity; request code 0
                    // is the one onActivityResult matches.
                    intent.putExtra("type", "注册");
                    intent.putExtra("EXTRA_CREAT_USER", activity.user);
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(0, 0);
                    break;
                case SEND_CODE_FAILED:
                    // A failed send stops the countdown, sets it to 0 and restores the saved
                    // label, so the user can try again at once.
                    removeCallbacks(activity.countdownRunnable);
                    activity.countdown = 0;
                    activity.sendCodeButton.setText(activity.sendCodeLabel);
                    activity.sendCodeButton.setEnabled(true);
                    // fall through: the error is shown like a failed check
                case VERIFY_FAILED:
                    activity.loadingDialog.dismiss();
                    // The error text comes from msg.obj, which the worker thread sets from the
                    // exception message.
                    new ConfirmDialog(activity, "", (String) msg.obj, activity.getString(R.string.warning_i_know), "").show();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable keeps ticks from reaching a destroyed screen; shutdown lets a
        // queued or running request finish but accepts no new ones.
        handler.removeCallbacks(countdownRunnable);
        executor.shutdown();
    }
}
