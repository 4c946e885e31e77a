/*
 * Starts location tracking for MainActivity. It installs a LocationCallback on the activity's
 * LocUtil and registers that LocUtil's receiver for PositionService.ACTION_LOCATION on the
 * application instance. It then binds PositionService through the application context.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvetro.truer.service.PositionService;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.truer.ui.MyApplication;
import com.obvetro.util.LocUtil;

public class ServiceBinder implements Runnable {

    public final MainActivity activity;

    public ServiceBinder(MainActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void run() {
        // 绑定服务
        LocUtil locUtil = MainActivity.getLocUtil(activity);
        locUtil.locationCallback = new LocationCallback(this);
        // 注册广播接收者
        ContextWrapper act = MyApplication.instance;
        locUtil.receiver = locUtil.new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PositionService.ACTION_LOCATION);
        // The receiver is registered before the bind call, so it is already listening when
        // BIND_AUTO_CREATE creates the service.
        act.registerReceiver(locUtil.receiver, filter);
        // 绑定
        Intent service = new Intent(act, PositionService.class);
        Context appCtx = act.getApplicationContext();
        appCtx.bindService(service, locUtil.connection, Context.BIND_AUTO_CREATE);
    }
}
