// Stand-in for the Tencent location SDK's TencentLocation: an android.location.Location; the address parts (the SDK's server's) are unknown here.
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    private final Location location;

    TencentLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getBearing() {
        return location.getBearing();
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNo() {
        return "";
    }

    public String getName() {
        return "";
    }

    public String getAddress() {
        return "";
    }

    public String getVillage() {
        return "";
    }

    public String getNation() {
        return "";
    }
}
