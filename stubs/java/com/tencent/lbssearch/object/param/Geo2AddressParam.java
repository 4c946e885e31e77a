// Stand-in for the Tencent LBS search SDK's Geo2AddressParam (reverse geocoding); the poi options have no place data to act on here.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Geo2AddressParam {
    public final LatLng location;

    public Geo2AddressParam(LatLng location) {
        this.location = location;
    }

    public Geo2AddressParam getPoi(boolean poi) {
        return this;
    }

    public Geo2AddressParam setPoiOptions(PoiOptions poiOptions) {
        return this;
    }

    public static class PoiOptions {
        public PoiOptions setRadius(int radius) {
            return this;
        }

        public PoiOptions setPolicy(int policy) {
            return this;
        }
    }
}
