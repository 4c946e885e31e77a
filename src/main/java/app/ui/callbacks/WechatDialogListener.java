/*
 * A confirm-dialog listener whose OK action launches the WeChat package, copies the service
 * account name to the clipboard and shows a toast saying it was copied. Cancel and dismiss do
 * nothing.
 */
package app.ui.callbacks;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MemberActivity;

import app.dialog.ConfirmDialog;
import app.util.AppUtils;
import app.util.UiHelper;

/** "Contact us" after a paid but not credited order: opens WeChat and copies the service account. */
public class WechatDialogListener implements ConfirmDialog.Listener {
    public final Activity activity;

    public WechatDialogListener(MemberActivity.MemberHandler handler, Activity activity) { this.activity = activity; }

    @Override
    public void onClickOkBtn() {
        UiHelper.launchApp(activity, "com.tencent.mm", activity.getString(R.string.member_weixin));
        AppCompatDelegateImpl.Helpers.copyToClipboard("示例客服");
        AppUtils.showToast(activity.getString(R.string.customtoast_copied_user_service_wechat));
    }
    @Override
    public void onClickCancelBtn() {}
    @Override
    public void onDialogDismiss() {}
}
