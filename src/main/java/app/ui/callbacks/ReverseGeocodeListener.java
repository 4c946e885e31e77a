/*
 * Receives the reverse-geocode result started by LocationUpdateListener and replaces the position
 * screen's location list with it. The first entry is the geocoded spot itself, named by its
 * address and described by the recommended formatted address; each returned point of interest
 * follows in order with its title and address. The adapter is then told the whole data set
 * changed.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PositionActivity;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.ArrayList;
import java.util.List;

import app.model.LocationInfo;
import app.util.Logger;

public class ReverseGeocodeListener implements HttpResponseListener {

    public final LocationUpdateListener owner;

    public ReverseGeocodeListener(LocationUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String msg, Throwable e) {
        // A failed search is only logged, and the list keeps its earlier entries.
        Logger.log("truer", "error code:" + code + ", msg:" + msg, e);
    }

    @Override
    public void onSuccess(int i, Object o) {
        BaseObject base = (BaseObject) o;
        // A null response leaves the list and adapter untouched.
        if (base != null) {
            List<LocationInfo> locs = new ArrayList<>();

            Geo2AddressResultObject obj = (Geo2AddressResultObject) base;
            LocationInfo locationInfo = new LocationInfo();
            Geo2AddressResultObject.ReverseAddressResult res = obj.result;
            locationInfo.update(res.ad_info.latLng.latitude, res.ad_info.latLng.longitude, res.address, res.formatted_addresses.recommend);
            locs.add(locationInfo);

            for (Poi poi : obj.result.pois) {
                LocationInfo li = new LocationInfo();
                li.update(poi.latLng.latitude, poi.latLng.longitude, poi.title, poi.address);
                locs.add(li);
            }

            // The new list is built in full before the activity's list is cleared, so clearing and
            // refilling happen together after all entries are parsed.
            PositionActivity.getLocations(owner.activity).clear();
            PositionActivity.getLocations(owner.activity).addAll(locs);
            PositionActivity.getAdapter(owner.activity).notifyDataSetChanged();
        }
    }
}
