/*
 * On show, marks the CountryBroadcast dialog as registered and registers a new ReceiverHolder for
 * the dialog's ACTION. The receiver is stored on the owner so OnDismissHandler can unregister the
 * same instance.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;

// 对话框显示监听器:对话框显示时注册广播接收器
public class OnShowHandler implements DialogInterface.OnShowListener{
    public final CountryBroadcast owner;
    public final Context context;

    public OnShowHandler(CountryBroadcast owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.registered = true;
        // A new receiver is created on every show and stored before it is registered, so the
        // receiver stored on the owner is the one registered here.
        CountryBroadcast.setReceiver(owner, owner.new ReceiverHolder());
        IntentFilter filter = new IntentFilter();
        filter.addAction(CountryBroadcast.ACTION);
        context.registerReceiver(CountryBroadcast.getReceiver(owner), filter);
    }
}
