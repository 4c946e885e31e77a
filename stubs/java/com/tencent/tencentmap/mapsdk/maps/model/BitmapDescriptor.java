// Stand-in for the Tencent map vector SDK's BitmapDescriptor: the marker icon's drawable resource.
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
