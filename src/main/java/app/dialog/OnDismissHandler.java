/*
 * Paired with OnShowHandler: on dismiss it clears the registered flag, then unregisters and
 * forgets the receiver that onShow registered, so the receiver exists only while the dialog is
 * shown.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

// 对话框关闭监听器：对话框关闭时取消广播接收器注册
public class OnDismissHandler implements DialogInterface.OnDismissListener {
    public final CountryBroadcast owner;
    public final Context context;
    public OnDismissHandler(CountryBroadcast owner, Context context) {
        this.owner = owner; this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.registered = false;
        // 取消广播接收器注册
        if (CountryBroadcast.getReceiver(owner) != null) {
            context.unregisterReceiver(CountryBroadcast.getReceiver(owner));
            CountryBroadcast.setReceiver(owner, null);
        }
    }
}
