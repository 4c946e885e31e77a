/*
 * Shows the entry screen that sends the user to registration or login, then routes them onward
 * when that screen returns. Both buttons stay blocked until the agreement icon is selected; until
 * then a confirm dialog is shown instead. Registration starts with request code 1 and login with
 * code 0, and the entry source from the launching intent is passed to either one. When either
 * returns OK, onActivityResult updates preference flags and may reopen the screen named by the
 * source or open the member page. It then sets this activity's result and finishes.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import app.ui.callbacks.LoginTouchListener;
import app.util.ApiClient;
import app.util.AppPreferences;
import app.util.BitmapCache2;
import app.util.UiHelper;

import com.obvetro.truer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TruerActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Names of the screens that can launch this one; the launching intent passes one as the
     * "source" string, and the same name is forwarded to registration and login.
     */
    public enum EntrySource {
        MainActivity, ResumeActivity, ChatDetailActivity, ChatsActivity, MySelfActivity, MemberActivity
    }

    /**
     * Stays null when the intent has no source extra; then nothing is forwarded and no screen is
     * reopened after a result.
     */
    public TruerActivity.EntrySource source;

    public TextView titleView;
    public TextView loginButton;//登陆按钮
    public TextView regisButton;//注册按钮
    public ImageView agreeIcon;//协议图标控件
    public TextView agreeText;//协议文本控件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_truer);
        super.onCreate(savedInstanceState);
        String sourceStr = getIntent().getStringExtra("source");
        if (!TextUtils.isEmpty(sourceStr)) {
            // May throw exception
            source = TruerActivity.EntrySource.valueOf(sourceStr);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        regisButton = (TextView) findViewById(R.id.truer_regis);
        loginButton = (TextView) findViewById(R.id.truer_login);
        // Both buttons get pressed-state selectors with a 25dp corner radius; the login selector
        // also takes a 2dp value.
        StateListDrawable orangeRoundedShape = UiHelper.createPressedRoundedSelector(0xffffff, 0x44ffffff, 0xffffffff, 0xffffffff, AppCompatDelegateImpl.Helpers.dp2px(2.0F), new float[]{AppCompatDelegateImpl.Helpers.dp2px(25.0F)}, android.R.attr.state_pressed);
        loginButton.setBackground(orangeRoundedShape);
        loginButton.setOnTouchListener(new LoginTouchListener(this));
        StateListDrawable stateDrawable = UiHelper.createRoundedSelector(0xffffffff, 0x44ffffff, new float[]{AppCompatDelegateImpl.Helpers.dp2px(25.0F)}, android.R.attr.state_pressed);
        regisButton.setBackground(stateDrawable);
        regisButton.setOnTouchListener(new LoginTouchListener(this));
        titleView.setText(R.string.app_name);
        // The size is in physical millimetres, so both labels are about 3 mm tall on any screen
        // density.
        regisButton.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3f);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3f);
        regisButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // 我已阅读并同意
        agreeIcon = (ImageView) findViewById(R.id.iv_agree);
        agreeText = (TextView) findViewById(R.id.tv_readAndAgree);
        // The selected state of agreeIcon is what onClick checks before it allows registration or
        // login.
        UiHelper.setupAgreement(agreeIcon, agreeText, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from login (0) or registration (1) are handled; any other result leaves
        // this screen open.
        if ((requestCode != 0 && requestCode != 1) || resultCode != RESULT_OK)
            return;
        boolean toActivateMember = false;
        if (requestCode == 1) {
            // The new-user flag is cleared before the parameter check, so the member page can only
            // be offered on a registration result that arrives while the flag is still true.
            if (AppPreferences.getInstance().getBoolean("KEY_BOL_NEW_USER")) {
                SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                editor.putBoolean("KEY_BOL_NEW_USER", false);
                editor.commit();
                List<String> sysParamsList = new ArrayList<>();
                HashMap<String, String> sysParamsMap = ApiClient.getInstance().getSysParams(sysParamsList);
                if (sysParamsMap.containsKey("SHOW_MEM_AFTER_REGISTER")) {
                    String s = sysParamsMap.get("SHOW_MEM_AFTER_REGISTER");
                    // Only the exact value "1" turns on the member page; a missing key, an empty
                    // value or any other value keeps the normal route.
                    if (!TextUtils.isEmpty(s) && s.equals("1"))
                        toActivateMember = true;
                }
            }
        } else {
            // After a login, setting KEY_BOL_ACC_DETAIL_LOADED to false marks the account details
            // as not yet loaded.
            SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
            editor.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
            editor.commit();
        }

        // The sources MainActivity, ResumeActivity and MemberActivity fall to default and reopen
        // nothing. The three listed sources reopen their screen only when the member page is not
        // about to be shown; for example, a login from ChatsActivity starts ChatActivity.
        if (source != null)
            switch (source) {
                case ChatsActivity:
                    if (!toActivateMember) {
                        startActivity(new Intent(this, ChatActivity.class));
                        overridePendingTransition(0, 0);
                    }
                    break;
                case ChatDetailActivity:
                    if (!toActivateMember) {
                        startActivity(new Intent(this, ChatDetailActivity.class));
                        overridePendingTransition(0, 0);
                    }
                    break;
                case MySelfActivity:
                    if (!toActivateMember) {
                        startActivity(new Intent(this, MyselfActivity.class));
                        overridePendingTransition(0, 0);
                    }
                    break;
                default:
                    break;
            }

        if (toActivateMember) {
            // goto member activity
            Bitmap bm_normalsence = AppCompatDelegateImpl.Helpers.screenshot(this);
            BitmapCache2.getInstance().put(MemberActivity.screenShotKey, bm_normalsence);
            Intent intent2 = new Intent(this, MemberActivity.class);
            intent2.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.SEND_GIFT_IN_SQUARE.name());
            intent2.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.TruerActivity.name());
            startActivity(intent2);
            overridePendingTransition(0, 0);

            // The result reuses the launching intent with autoPerformClick set to true, so the
            // caller gets back its own extras plus that flag.
            Intent resultIntent = getIntent();
            resultIntent.putExtra("autoPerformClick", true);
            setResult(RESULT_OK, resultIntent);
        } else
            setResult(RESULT_OK);
        finish();//直接跳转就关闭Truer
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.truer_regis:
                // If the agreement icon is not selected, show a confirm dialog tied to the icon
                // and the clicked button, and return without starting registration.
                if (!agreeIcon.isSelected()) {
                    ConfirmDialog cd = new ConfirmDialog(this, "", "", getString(R.string.warning_agree), getString(R.string.warning_cancel));
                    cd.setPrivacyText(this, agreeIcon, v);
                    cd.show();
                    return;
                }
                Intent intent = new Intent(this, OneRegisActivity.class);
                if (source != null)
                    intent.putExtra("source", source.name());
                // Request code 1 is the case that onActivityResult treats as registration.
                startActivityForResult(intent, 1);
                overridePendingTransition(0, 0);
                break;
            case R.id.truer_login:
                // Login uses the same agreement check as registration.
                if (!agreeIcon.isSelected()) {
                    ConfirmDialog cd = new ConfirmDialog(this, "", "", getString(R.string.warning_agree), getString(R.string.warning_cancel));
                    cd.setPrivacyText(this, agreeIcon, v);
                    cd.show();
                    return;
                }
                intent = new Intent(this, LoginActivity.class);
                if (source != null)
                    intent.putExtra("source", source.name());
                // Request code 0 is the login case in onActivityResult.
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }
}
