/*
 * Runs the SMS verification-code step for the phone and country code passed in as extras. onCreate
 * starts a 60-second countdown and sends the first code request at once. Send and verify requests
 * run as Runnables on one single-thread executor, and each posts a result Message to a static
 * Handler that holds the activity weakly and updates the UI on the main thread. A verified code
 * opens PasswordActivity and closes this screen, and a failure shows a one-button dialog.
 * onDestroy stops the timer and the executor.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.core.ui.callback.ResendCountDownTimer;
import app.core.ui.callback.SendCodeFailedListener;
import app.core.ui.callback.VerifyCodeFailedListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.UiHelper;
import app.dialog.LoadingDialog;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptchaActivity extends BaseFragmentActivity implements View.OnClickListener {

    public EditText verifyCodeInput;
    public TextView countText;
    public String countryCode;
    public String phone;
    public LoadingDialog loadingDialog;
    public CaptchaHandler handler;
    public CountDownTimer countDownTimer;
    /**
     * Single-threaded, so send and verify requests run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_count: {
                // The SendCodeThread is built here on the UI thread, which starts the countdown;
                // only its run method executes, on the executor's thread.
                executor.execute(new SendCodeThread());
                break;
            }
            case R.id.next_include: {
                executor.execute(new VerifyCodeThread());
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_captcha);
        super.onCreate(savedInstanceState);

        executor = Executors.newSingleThreadExecutor();
        loadingDialog = new LoadingDialog(this, true, true);
        handler = new CaptchaHandler(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        countryCode = intent.getStringExtra("country");

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.capthcha_title);
        TextView nextTextView = (TextView) findViewById(R.id.next_include);
        nextTextView.setText(R.string.next);
        nextTextView.setOnClickListener(this);

        TextView phoneTextView = (TextView) findViewById(R.id.captcha_phone);
        // Shows '+' joined to the country code and phone exactly as passed in the extras.
        phoneTextView.setText('+' + countryCode + phone);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifyCode);
        countText = (TextView) findViewById(R.id.tv_count);
        // A black and a half-transparent black switched on the pressed state; the resend link
        // starts disabled because the first code is sent automatically below.
        ColorStateList colorStateList = UiHelper.createColorStateList(Color.BLACK, 0x88000000, android.R.attr.state_pressed);
        countText.setTextColor(colorStateList);
        countText.setEnabled(false);
        countText.setOnClickListener(this);

        // 60 s counted down in 1 s ticks; the SendCodeThread constructor right after starts it.
        countDownTimer = new ResendCountDownTimer(this, 60 * 1000, 1000);
        executor.execute(new SendCodeThread());
    }

    // 发送验证码
    private class SendCodeThread extends Thread {
        /**
         * The constructor runs on the creating thread, so the countdown begins on the UI thread
         * before the network call is made.
         */
        public SendCodeThread() {
            countDownTimer.start();
        }

        @Override
        public void run() {
            // The Message comes from the handler, so sendMessage delivers it to handleMessage on
            // the thread the handler was made on, the UI thread in onCreate.
            Message msg = handler.obtainMessage();
            try {
                // The send request takes the country code without "+". The verify request takes the
                // digits of both.
                ApiClient.getInstance().requestSmsCode(countryCode.replace("+", ""), AppUtils.extractDigits(phone));
                msg.what = CaptchaHandler.SEND_CODE_SUCCEED;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = CaptchaHandler.SEND_CODE_FAILED;
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }

    // 校验验证码
    private class VerifyCodeThread extends Thread {
        /**
         * Shows the loading dialog on the UI thread; handleMessage dismisses it on both verify
         * outcomes.
         */
        public VerifyCodeThread() {
            loadingDialog.show();
        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            try {
                // Country code, phone and typed code are all cut down to digits; an ApiException
                // from either call becomes LOGIN_FAILED carrying its message for the dialog.
                ApiClient.getInstance().checkResponse(ApiClient.getInstance().verifySmsCode(AppUtils.extractDigits(countryCode), AppUtils.extractDigits(phone), AppUtils.extractDigits(verifyCodeInput.getText().toString())));
                msg.what = CaptchaHandler.LOGIN_SUCCEED;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = CaptchaHandler.LOGIN_FAILED;
                msg.obj = e.getMessage();
            }
            handler.sendMessage(msg);
        }
    }


    // 类静态处理Handler, 当有异步处理的时候，可以提供相应的描述信息
    public static class CaptchaHandler extends Handler {

        // 弱引用
        public WeakReference<CaptchaActivity> activityRef;

        public CaptchaHandler(CaptchaActivity captchaActivity) {
            this.activityRef = new WeakReference<CaptchaActivity>(captchaActivity);
        }

        static final int SEND_CODE_SUCCEED = 0;
        static final int SEND_CODE_FAILED = 1;
        static final int LOGIN_SUCCEED = 2;
        static final int LOGIN_FAILED = 3;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final CaptchaActivity activity = activityRef.get();
            // A message arriving once the activity has been collected or is gone is dropped here.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) {
                return;
            }

            switch (msg.what) {
                // Hands the phone and country code on to PasswordActivity, sets RESULT_OK for this
                // activity's caller, and closes with no transition.
                case LOGIN_SUCCEED: {
                    activity.loadingDialog.dismiss();
                    activity.setResult(RESULT_OK);
                    Intent intent = new Intent(activity, PasswordActivity.class);
                    intent.putExtra("type","登录");
                    intent.putExtra("EXTRA_STR_TELNUM",activity.phone);
                    intent.putExtra("EXTRA_STR_CODE",activity.countryCode);
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                    break;
                }
                case LOGIN_FAILED: {
                    activity.loadingDialog.dismiss();
                    String msgStr = (String) msg.obj;
                    ConfirmDialog warningDialog = new ConfirmDialog(activity, "", msgStr, activity.getString(R.string.warning_i_know), "");
                    warningDialog.show();
                    warningDialog.listener = new VerifyCodeFailedListener(this, activity);
                    break;
                }
                // Nothing to do; the countdown was already started when the request was made.
                case SEND_CODE_SUCCEED: {
                    break;
                }
                // Shows the server message in a one-button dialog whose listener receives this
                // handler and the activity.
                case SEND_CODE_FAILED: {
                    String msgStr = (String) msg.obj;
                    ConfirmDialog warningDialog = new ConfirmDialog(activity, "", msgStr, activity.getString(R.string.warning_i_know), "");
                    warningDialog.show();
                    warningDialog.listener = new SendCodeFailedListener(this, activity);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a request already queued finish but accepts no new ones; that request's
        // message still passes through the activity check in handleMessage.
        countDownTimer.cancel();
        executor.shutdown();
    }
}
