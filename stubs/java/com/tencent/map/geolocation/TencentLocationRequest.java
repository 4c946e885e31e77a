// Stand-in for the Tencent location SDK's TencentLocationRequest.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    // the levels above plain coordinates come from the SDK's server: not here
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }
}
