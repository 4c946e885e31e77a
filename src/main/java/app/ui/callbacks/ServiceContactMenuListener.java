/*
 * Acts on the choice made in the service-contact menu, using the four contact values passed in by
 * ServiceContactClickListener. Each recognised menu string id opens another app or a share, copies
 * the matching value to the clipboard and shows a confirmation toast. Any other id does nothing.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.BottomMenuDialog;
import app.util.AppUtils;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.SettingsActivity;

public class ServiceContactMenuListener implements BottomMenuDialog.MenuSelectListener {
    public final String qq;
    public final String qqGroup;
    public final String email;
    public final String wechat;
    public final ServiceContactClickListener owner;

    public ServiceContactMenuListener(ServiceContactClickListener owner, String qq, String qqGroup, String email, String wechat) {
        this.owner = owner;
        this.qq = qq;
        this.qqGroup = qqGroup;
        this.email = email;
        this.wechat = wechat;
    }

    @Override
    public void onSelected(int resId) {
        switch (resId) {
            case R.string.bot_menu_email:
                // 分享邮箱到其他应用
                String[] tos = {email};
                String subject = "问题反馈";
                // The subject stays the fixed text unless settings are loaded; in that case the
                // user id is appended in brackets, so userId 1024 gives the text followed by
                // [1024].
                if (SettingsActivity.getSettings((owner.adapter.activity)) != null) {
                    StringBuilder sb = new StringBuilder();
                    long name = SettingsActivity.getSettings(owner.adapter.activity).userId;
                    sb.append("问题反馈[").append(name).append("]");
                    subject = sb.toString();
                }
                // The call passes null and an empty string along with the subject and a
                // one-element recipient array.
                UiHelper.shareFile(owner.adapter.activity, null, "", subject, tos);
                // 复制邮箱到剪贴板
                AppCompatDelegateImpl.Helpers.copyToClipboard(email);
                AppUtils.showToast(owner.adapter.activity.getString(R.string.customtoast_copied_user_service_email));
                break;
            case R.string.bot_menu_qq:
                // 启动QQ，复制QQ号到剪贴板
                UiHelper.launchApp(owner.adapter.activity, "com.tencent.mobileqq", "QQ");
                AppCompatDelegateImpl.Helpers.copyToClipboard(qq);
                AppUtils.showToast(owner.adapter.activity.getString(R.string.customtoast_copied_user_service_qq));
                break;
            case R.string.bot_menu_qqun:
                // 启动QQ，复制QQ群号到剪贴板
                UiHelper.launchApp(owner.adapter.activity, "com.tencent.mobileqq", "QQ");
                AppCompatDelegateImpl.Helpers.copyToClipboard(qqGroup);
                AppUtils.showToast(owner.adapter.activity.getString(R.string.customtoast_copied_user_service_qqqun));
                break;
            case R.string.bot_menu_wechat:
                // 启动微信，复制微信号到剪贴板
                UiHelper.launchApp(owner.adapter.activity, "com.tencent.mm", owner.adapter.activity.getString(R.string.bot_menu_wechat));
                AppCompatDelegateImpl.Helpers.copyToClipboard(wechat);
                AppUtils.showToast(owner.adapter.activity.getString(R.string.customtoast_copied_user_service_wechat));
                break;
        }
    }
}
