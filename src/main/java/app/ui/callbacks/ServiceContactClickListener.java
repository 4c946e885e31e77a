/*
 * Offers the support contacts stored in the settings adapter's contact info. The qq, wechat, email
 * and qqqun values are all looked up inside the one string under ADR_USER_SERVICE_QQ, and each
 * non-empty one is counted. With exactly one value it acts at once: it launches the matching app
 * or a share for the email, copies the value to the clipboard and shows a toast. Otherwise a
 * bottom menu lists one item per value, and ServiceContactMenuListener handles the pick.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.BottomMenuDialog;
import app.util.AppUtils;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceContactClickListener implements View.OnClickListener {

    public final SettingsActivity.SettingsAdapter adapter;

    public ServiceContactClickListener(SettingsActivity.SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        String qqWechatPhone = adapter.contactInfo.get("ADR_USER_SERVICE_QQ");
        String serviceQQ = AppUtils.findKeyValue("qq", qqWechatPhone);
        String serviceWeChat = AppUtils.findKeyValue("wechat", qqWechatPhone);
        String serviceEmail = AppUtils.findKeyValue("email", qqWechatPhone);
        String serviceQQun = AppUtils.findKeyValue("qqqun", qqWechatPhone);
        int count = 0;
        if (!TextUtils.isEmpty(serviceQQ))
            ++count;
        if (!TextUtils.isEmpty(serviceWeChat))
            ++count;
        if (!TextUtils.isEmpty(serviceEmail))
            ++count;
        if (!TextUtils.isEmpty(serviceQQun))
            ++count;
        // Zero values also take this branch and give a menu with no items; e.g. qq and email set
        // gives count 2 and a menu of bot_menu_qq then bot_menu_email.
        if (count != 1) {
            // Menu order is qq, qqun, email, wechat, unlike the counting order.
            List<Integer> items = new ArrayList<>();
            if (!TextUtils.isEmpty(serviceQQ)) {
                items.add(R.string.bot_menu_qq);
            }
            if (!TextUtils.isEmpty(serviceQQun)) {
                items.add(R.string.bot_menu_qqun);
            }
            if (!TextUtils.isEmpty(serviceEmail)) {
                items.add(R.string.bot_menu_email);
            }

            if (!TextUtils.isEmpty(serviceWeChat)) {
                items.add(R.string.bot_menu_wechat);
            }
            BottomMenuDialog dialog = new BottomMenuDialog(adapter.owner, items);
            dialog.show();
            dialog.listener = new ServiceContactMenuListener(this, serviceQQ, serviceQQun, serviceEmail, serviceWeChat);
        } else {
            // Only one value is non-empty here, so exactly one branch runs.
            if (!TextUtils.isEmpty(serviceQQ)) {
                // The app is launched by its package name with the given label before the value is
                // copied.
                UiHelper.launchApp(adapter.owner, "com.tencent.mobileqq", "QQ");
                AppCompatDelegateImpl.Helpers.copyToClipboard(serviceQQ);
                AppUtils.showToast(adapter.owner.getString(R.string.customtoast_copied_user_service_qq));
            } else if (!TextUtils.isEmpty(serviceWeChat)) {
                UiHelper.launchApp(adapter.owner, "com.tencent.mm", adapter.owner.getString(R.string.member_weixin));
                AppCompatDelegateImpl.Helpers.copyToClipboard(serviceWeChat);
                AppUtils.showToast(adapter.owner.getString(R.string.customtoast_copied_user_service_wechat));
            } else if (!TextUtils.isEmpty(serviceEmail)) {
                String[] attachments = new String[]{serviceEmail};
                // The prefix is the user id followed by ], e.g. id 42 gives 42]; it stays empty
                // when settings are null.
                String prefix = "";
                if (SettingsActivity.getSettings(adapter.owner) != null)
                    prefix = new StringBuilder("").append(SettingsActivity.getSettings(adapter.owner).userId).append("]").toString();
                // The email address travels in the array named attachments, alongside the prefix.
                UiHelper.shareFile(adapter.owner, null, "", prefix, attachments);
                AppCompatDelegateImpl.Helpers.copyToClipboard(serviceEmail);
                AppUtils.showToast(adapter.owner.getString(R.string.customtoast_copied_user_service_email));
            } else if (!TextUtils.isEmpty(serviceQQun)) {
                UiHelper.launchApp(adapter.owner, "com.tencent.mobileqq", "QQ");
                AppCompatDelegateImpl.Helpers.copyToClipboard(serviceQQun);
                AppUtils.showToast(adapter.owner.getString(R.string.customtoast_copied_user_service_qqqun));
            }
        }
    }
}
