package app.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvetro.truer.service.PositionService;
import com.obvetro.util.LocUtil;

/** Keeps the position service's binder on the LocUtil once bound, so stopLocation can reach it. */
public class LocServiceConnection implements ServiceConnection {
    public final LocUtil locUtil;

    public LocServiceConnection(LocUtil locUtil) {
        this.locUtil = locUtil;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        locUtil.binder = (PositionService.LocationBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        locUtil.binder = null;
    }
}
