// Stand-in for the Tencent location SDK's TencentLocationManager (its AAR needs libtencentloc): hands on to android.location.LocationManager.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    private static TencentLocationManager instance;
    private final Context context;
    private final LocationManager manager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TencentLocationManager(app);
        return instance;
    }

    // coordinates are passed on as LocationManager gives them
    public void setCoordinateType(int coordinateType) {
    }

    // the SDK's key check: there is no key here
    public void triggerCodeGuarder(boolean enable) {
    }

    /** 0 when updates are requested, 1 when the device can't give locations (no permission). */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        // Every fix reaches the listener as ERROR_OK with reason "OK", whereas the Tencent SDK
        // passes nonzero codes such as ERROR_NETWORK and a reason when a fix fails, which never
        // happens in this stub.
        LocationListener l = location -> listener.onLocationChanged(new TencentLocation(location), TencentLocation.ERROR_OK, "OK");
        Location last = null;
        try {
            for (String provider : manager.getAllProviders()) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                manager.requestLocationUpdates(provider, request.interval, 0, l, looper);
                if (last == null) last = manager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            manager.removeUpdates(l);
            return 1;
        }
        listeners.put(listener, l);
        if (last != null) {
            final Location first = last;
            new Handler(looper).post(() -> l.onLocationChanged(first));
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener l = listeners.remove(listener);
        if (l != null) manager.removeUpdates(l);
    }
}
