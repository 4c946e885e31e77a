/*
 * Collects a password for a user and submits it off the UI thread, then reports the result back
 * through a message handler. onCreate reads the intent's type extra to pick mode 0, using a
 * serialized user from the intent, or mode 1, building a user from the country code and phone
 * extras. The next button then queues the matching worker on a single-thread executor. Each worker
 * hashes the entered text into user.password, calls ApiClient and posts a result code to
 * ResultHandler, which on success finishes with RESULT_OK. The clear and eye buttons only change
 * how the password field is shown.
 */
package com.obvetro.truer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import app.dialog.ProgressDialog;
import app.model.UserProfile;
import app.ui.callbacks.UploadProgressCallback;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.UiHelper;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    public ImageView clearButton;
    public TextView titleView;
    public TextView nextView;
    public EditText passwordEdit;
    public ImageView eyeToggle;

    public UserProfile user;
    /**
     * Mode 0 runs RegisterThread and sets the new-user flag on success; mode 1 runs LoginThread.
     * It is set once in onCreate from the type extra and stays 0 if neither value matches.
     */
    public int mode = 0;
    public ResultHandler handler;
    public ExecutorService executor;

    public ProgressDialog loadingDialog;

    /**
     * Holds the activity only weakly, so a message that arrives late does not keep a closed
     * activity alive. For message.what, 0 and 2 are the success codes of the login and register
     * workers, and 1 and 3 are their failure codes.
     */
    private static class ResultHandler extends Handler {
        public WeakReference<PasswordActivity> activityRef;

        public ResultHandler(PasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PasswordActivity activity = activityRef.get();
            // activityRef.get() can return null once the activity has been collected, so this
            // check comes before any use of its fields.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) {
                return;
            }
            switch (message.what) {
                case 0:
                case 2:
                    activity.loadingDialog.dismiss();
                    // Only a completed registration writes KEY_BOL_NEW_USER, and commit() writes
                    // it synchronously before finish().
                    if (activity.mode == 0) {
                        SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                        editor.putBoolean("KEY_BOL_NEW_USER", true);
                        editor.commit();
                    }
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    break;
                case 1:
                    AppUtils.showToast("修改密码错误");
                    break;
                case 3:
                    activity.loadingDialog.dismiss();
                    AppUtils.showToast("注册账号失败");
                    break;
            }
        }
    }

    /**
     * 监听文本变化
     */
    public class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear button while the field holds at least one character and hides it
            // when the field is emptied, including by the clear button itself.
            if ((s == null ? 0 : s.length()) >= 1) {
                clearButton.setVisibility(View.VISIBLE);
            } else
                clearButton.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_include:
                // Because of trim(), a field of only spaces counts as empty, but the workers hash
                // the untrimmed text.
                if (!passwordEdit.getText().toString().trim().isEmpty()) {
                    // Creating RegisterThread here runs its constructor on the UI thread, so the
                    // progress dialog is already showing when the task is queued. The
                    // single-thread executor runs queued workers one at a time, in click order.
                    if (mode == 0)
                        executor.execute(new RegisterThread());
                    else if (mode == 1)
                        executor.execute(new LoginThread());
                } else
                    AppUtils.showToast("请输入密码");
                break;
            case R.id.iv_clearPWD:
                passwordEdit.setText("");
                passwordEdit.requestFocus();
                break;
            case R.id.iv_perspect:
                // Changing the transformation method moves the cursor, so the selection start is
                // saved here and restored afterwards.
                int index = passwordEdit.getSelectionStart();
                // Selected means the text is currently shown in plain form, and each click
                // switches between masked and plain.
                if (eyeToggle.isSelected()) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeToggle.setSelected(false);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeToggle.setSelected(true);
                }
                passwordEdit.setSelection(index);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password);
        super.onCreate(savedInstanceState);
        loadingDialog = new ProgressDialog(this, "", false, false);
        Intent intent = getIntent();
        String notice = intent.getStringExtra("EXTRA_STR_NOTICE");
        if (!TextUtils.isEmpty(notice)) {
            new ConfirmDialog(this, "", notice, getString(R.string.warning_i_know), "").showImmersive();
        }
        String type = intent.getStringExtra("type");
        // Without a type extra, the phone extra is shown as a toast and the activity closes before
        // any view is bound.
        if (TextUtils.isEmpty(type)) {
            String str_phone = intent.getStringExtra("phone");
            AppUtils.showToast(str_phone);
            finish();
            return;
        } else if (type.equals("注册")) {
            mode = 0;
            user = (UserProfile) intent.getSerializableExtra("EXTRA_CREAT_USER");
        } else if (type.equals("登录")) {
            mode = 1;
            user = new UserProfile();
            String countryCode = intent.getStringExtra("EXTRA_STR_CODE");
            String phone = intent.getStringExtra("EXTRA_STR_TELNUM");
            // With code "86" and number "12345", phoneNumber becomes "+8612345" and countryCode
            // becomes the int 86. Integer.valueOf throws NumberFormatException if the code extra
            // is not numeric.
            user.phoneNumber = "+" + countryCode + phone;
            user.countryCode = Integer.valueOf(countryCode);

        }
        // Created on the UI thread, so handleMessage runs there even though the workers post from
        // the executor thread.
        handler = new ResultHandler(this);
        executor = Executors.newSingleThreadExecutor();

        titleView = (TextView) findViewById(R.id.tv_title);
        nextView = (TextView) findViewById(R.id.next_include);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordEdit.getPaint().setFakeBoldText(true);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher());
        passwordEdit.requestFocus();

        clearButton = (ImageView) findViewById(R.id.iv_clearPWD);
        clearButton.setOnClickListener(this);
        Bitmap bitmap = UiHelper.createTintedBitmap(R.mipmap.warning_close, 0x55000000);
        clearButton.setImageBitmap(bitmap);
        clearButton.setVisibility(View.GONE);
        eyeToggle = (ImageView) findViewById(R.id.iv_perspect);
        eyeToggle.setOnClickListener(this);
        // The drawable is keyed on state_selected, so the setSelected calls in onClick switch
        // which eye image is drawn.
        StateListDrawable drawable = UiHelper.createStateDrawable(
                0x55000000,
                0x55000000,
                R.mipmap.login_eye_close, R.mipmap.login_eye_open,
                android.R.attr.state_selected);
        eyeToggle.setImageDrawable(drawable);

        titleView.setText(R.string.password_title);
        nextView.setText(R.string.password_next);
        nextView.setOnClickListener(this);
    }

    /**
     * 登陆线程
     */
    public class LoginThread extends Thread {
        @Override
        public void run() {
            // The executor calls run() as a Runnable on its own thread. The success path reports
            // code 0 and an ApiException reports code 1, and both go to ResultHandler.
            Message message = handler.obtainMessage();
            super.run();
            try {
                // The hash is stored on user before the request, so user.password keeps it even if
                // the call fails.
                user.password = AppCompatDelegateImpl.Helpers.md5(passwordEdit.getText().toString());
                ApiClient.getInstance().modifyPassword(user.phoneNumber, "", user.password);
                message.what = 0;
            } catch (ApiException e) {
                e.printStackTrace();
                message.what = 1;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 注册线程
     */
    public class RegisterThread extends Thread {
        public PasswordActivity activity = PasswordActivity.this;
        @Override
        public void run() {
            super.run();
            // Reports code 2 when registerUser returns and code 3 on ApiException.
            Message message = handler.obtainMessage();
            try {
                user.password = AppCompatDelegateImpl.Helpers.md5(passwordEdit.getText().toString());
                ApiClient.getInstance().registerUser(user, new UploadProgressCallback(this));
                message.what = 2;
            } catch (ApiException e) {
                e.printStackTrace();
                message.what = 3;
            }
            handler.sendMessage(message);
        }

        /**
         * Sets up and shows the loading dialog as soon as the worker is constructed, which happens
         * in onClick on the UI thread.
         */
        public RegisterThread() {
            loadingDialog.setMessage(getString(R.string.progress_hint_preparing));
            loadingDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown() refuses new tasks but lets a queued or running worker finish. Its message
            // then reaches ResultHandler, which returns early when the activity is gone.
            executor.shutdown();
        }
    }

    /**
     * Static access to the dialog of the given activity instance.
     */
    public static ProgressDialog getLoadingDialog(PasswordActivity p) { return p.loadingDialog; }
}
