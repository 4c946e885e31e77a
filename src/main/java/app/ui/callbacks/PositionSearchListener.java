/*
 * Turns a place search response into LocationInfo rows for PositionActivity's list and refreshes
 * the list's adapter. Failures are only logged.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PositionActivity;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.model.LocationInfo;
import app.util.Logger;

/**
 * 构造地址/位置搜索返回后的列表
 */
public class PositionSearchListener implements HttpResponseListener {

    public final PositionActivity activity;

    public PositionSearchListener(PositionActivity activity) {this.activity = activity;}

    @Override
    public void onFailure(int code, String message, Throwable throwable) {
        // The failure is logged under the tag truer, and the list stays as it was.
        Logger.error("truer", message, throwable);
    }

    @Override
    public void onSuccess(int code, Object result) {
        BaseObject object = (BaseObject) result;
        if (object != null) {
            SearchResultObject searchResultObject = (SearchResultObject) object;
            List<LocationInfo> outList = new ArrayList<LocationInfo>();
            // A response without data leaves the previous list on screen, while an empty data list
            // clears it.
            if (searchResultObject.data != null) {
                for (SearchResultObject.SearchResultData data : searchResultObject.data) {
                    LatLng location = data.latLng;
                    LocationInfo locationInfo = new LocationInfo();
                    // Latitude and longitude come from the result's latLng, together with its
                    // title and address.
                    locationInfo.update(location.latitude, location.longitude, data.title, data.address);
                    outList.add(locationInfo);
                }
                // The new list is built first, then swapped in with clear and addAll, and only
                // then is the adapter notified.
                PositionActivity.getLocations(this.activity).clear();
                PositionActivity.getLocations(this.activity).addAll(outList);
                PositionActivity.getAdapter(this.activity).notifyDataSetChanged();
            }
        }
    }
}
