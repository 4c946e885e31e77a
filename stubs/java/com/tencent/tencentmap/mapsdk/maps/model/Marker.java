// Stand-in for the Tencent map vector SDK's Marker: keeps its options, position and rotation.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    public final MarkerOptions options;
    public LatLng position;
    public float rotation;

    public Marker(MarkerOptions options) {
        this.options = options;
        position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
