/*
 * Handles OK on the contact-support dialog, which appears when a payment reported success but no
 * coins arrived. It opens WeChat by its package name, copies a fixed contact text to the clipboard
 * and shows a toast saying it was copied.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;

import app.util.AppUtils;
import app.util.UiHelper;

public class WeChatServiceListener implements ConfirmDialog.Listener {
    public final CoinDialog coinDialog;

    public WeChatServiceListener(CoinDialog.CoinHandler coinHandler, CoinDialog dialog) {
        this.coinDialog = dialog;
    }

    @Override
    public void onClickOkBtn() {
        {
            String pkgName = "com.tencent.mm";
            String wxName = coinDialog.activity.getString(R.string.member_weixin);
            // The CoinDialog stays open, since nothing here dismisses it.
            UiHelper.launchApp(coinDialog.activity, pkgName, wxName);
            AppCompatDelegateImpl.Helpers.copyToClipboard("示例客服");
            String msg = coinDialog.activity.getString(R.string.customtoast_copied_user_service_wechat);
            AppUtils.showToast(msg);
        }
    }

    @Override
    public void onClickCancelBtn() {

    }

    @Override
    public void onDialogDismiss() {

    }
}
