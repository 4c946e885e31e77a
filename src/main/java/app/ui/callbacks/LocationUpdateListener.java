/*
 * Location callback for the position screen. Each successful fix hides the loading mask and stores
 * the location on the activity. Only the first fix also centres the map, redraws one
 * current-location marker, starts a reverse-geocode search whose results ReverseGeocodeListener
 * writes into the location list, and fills the activity's LocationInfo with the fix's coordinates,
 * name and address. Failures are logged with the reason and leave the stored state as it was.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PositionActivity;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import app.model.LocationInfo;
import app.util.Logger;

public class LocationUpdateListener implements TencentLocationListener {
    public final PositionActivity activity;

    public LocationUpdateListener(PositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (error == 0) {
            if (PositionActivity.getMaskView(activity).getVisibility() != View.GONE) {
                PositionActivity.getMaskView(activity).setVisibility(View.GONE);
            }
            // The first-locate flag is cleared before the work below, so later fixes only update
            // the stored location and do not move the camera or search again.
            if (PositionActivity.isFirstLocate(activity)) {
                PositionActivity.setFirstLocate(activity, false);
                LatLng latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
                PositionActivity.getTencentMap(activity).moveCamera(update);
                // Clearing all overlays before adding the marker leaves a single marker on the
                // map.
                PositionActivity.getTencentMap(activity).clearAllOverlays();
                // Anchor 0.5, 1.0 puts the icon's bottom centre on the coordinate.
                Marker marker = PositionActivity.getTencentMap(activity).addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.path_current_loc)).anchor(0.5F, 1.0F));
                marker.setPosition(latLng);
                // Rotating by the bearing turns the icon toward the direction of travel.
                marker.setRotation(tencentLocation.getBearing());
                TencentSearch tencentSearch = new TencentSearch(activity);
                LatLng searchLatLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                // Asks for points of interest within radius 1000 around the fix, with policy 5
                // passed through to the search service.
                Geo2AddressParam param = new Geo2AddressParam(searchLatLng).getPoi(true).setPoiOptions(new Geo2AddressParam.PoiOptions().setRadius(1000).setPolicy(5));
                tencentSearch.geo2address(param, new ReverseGeocodeListener(this));
                String name = tencentLocation.getName();
                // A null or empty name becomes an empty string before it is stored.
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                String address = PositionActivity.buildAddress(tencentLocation);
                if (PositionActivity.getLocationInfo(activity) == null) {
                    PositionActivity.setLocationInfo(activity, new LocationInfo());
                }
                // The activity's LocationInfo is created on first use and then overwritten in
                // place with this fix.
                PositionActivity.getLocationInfo(activity).update(tencentLocation.getLatitude(), tencentLocation.getLongitude(), name, address);
            }
            PositionActivity.setLocation(activity, tencentLocation);
        } else {
            Logger.log("truer", "msg:" + reason, null);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
