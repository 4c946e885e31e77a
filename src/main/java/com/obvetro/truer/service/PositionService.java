/*
 * Location updates start on the first bind and are handed to a PositionLocationListener, whose
 * presence in the listener field marks them as running. startLocation returns early while a
 * listener exists. LocationBinder.stopLocation removes it and clears the field, so updates can
 * start again later. onDestroy calls stopLocation, so updates stop along with the service.
 */
package com.obvetro.truer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.service.PositionLocationListener;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Runs location updates while bound. Each fix is stored in the preferences (KEY_STR_LAT/LON) and
 * announced with ACTION_LOCATION by PositionLocationListener.
 */
public class PositionService extends Service {

    public static final String ACTION_LOCATION = PositionService.class.getName() + ".ACTION_LOCATION";

    /**
     * Last fix as stored through setLocation and read through getLocation; nothing else in this
     * class writes it.
     */
    public TencentLocation location;
    /**
     * Non-null exactly while updates are registered; startLocation and stopLocation both use it as
     * their guard.
     */
    public PositionLocationListener listener;
    public final LocationBinder binder = new LocationBinder();

    public static TencentLocation getLocation(PositionService service) {
        return service.location;
    }

    public static void setLocation(PositionService service, TencentLocation location) {
        service.location = location;
    }

    @Override
    public IBinder onBind(Intent intent) {
        startLocation();
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.stopLocation();
        super.onDestroy();
    }

    /**
     * Repeated binds reach this again, and the early return stops a second listener from being
     * registered.
     */
    public void startLocation() {
        if (listener != null) {
            return;
        }
        TencentLocationManager lm = TencentLocationManager.getInstance(this);
        lm.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        // 10000 ms, so a fix is requested about every 10 seconds.
        request.setInterval(10000);
        listener = new PositionLocationListener(this);
        // Passing the main looper makes the listener's callbacks run on the main thread.
        lm.requestLocationUpdates(request, listener, getMainLooper());
    }

    public class LocationBinder extends Binder {
        public void stopLocation() {
            if (listener != null) {
                TencentLocationManager.getInstance(PositionService.this).removeUpdates(listener);
                // Cleared so that a second stopLocation does nothing and a later startLocation can
                // register again.
                listener = null;
            }
        }
    }
}
