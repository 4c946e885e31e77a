/*
 * Holds the service binding and the broadcast receiver used for location tracking, and tears both
 * down. The receiver ends tracking on the first PositionService.ACTION_LOCATION broadcast by
 * calling stopLocation. stopLocation stops the bound service's location work, unbinds, unregisters
 * the receiver and stops PositionService.
 */
package com.obvetro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import app.util.LocServiceConnection;

import com.obvetro.truer.service.PositionService;
import com.obvetro.truer.ui.MyApplication;

public class LocUtil {

    public PositionService.LocationBinder binder;

    public ServiceConnection connection = new LocServiceConnection(this);

    public interface LocationCallback {

    }

    public LocationCallback locationCallback;

    public MyBroadcastReceiver receiver;
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            if (action.equals(PositionService.ACTION_LOCATION))
                stopLocation();
        }
    }

    public void stopLocation() {
        // Binder and receiver are set to null after release, so a repeated call skips unbinding
        // and unregistering; stopService still runs on every call.
        if (this.binder != null) {
            this.binder.stopLocation();
            MyApplication.instance.getApplicationContext().unbindService(this.connection);
            this.binder = null;
        }
        if (this.receiver != null) {
            MyApplication.instance.unregisterReceiver(this.receiver);
            this.receiver = null;
        }

        MyApplication.instance.stopService(new Intent(MyApplication.instance, PositionService.class));
    }
}
