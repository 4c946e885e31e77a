// Stand-in for the Tencent LBS search SDK's SearchParam (keyword search around a point).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {
    public final String keyword;
    public final Nearby boundary;

    public SearchParam(String keyword, Nearby boundary) {
        this.keyword = keyword;
        this.boundary = boundary;
    }

    public static class Nearby {
        public final LatLng center;

        // the radius bounds the SDK server's place data, which is not here
        public Nearby(LatLng center, int radius) {
            this.center = center;
        }

        public Nearby autoExtend(boolean autoExtend) {
            return this;
        }
    }
}
