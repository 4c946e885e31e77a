// Stand-in for the Tencent LBS search SDK's TencentSearch (a web service): answers on the main thread from the coordinates it is given; no network, no place data.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Locale;

public class TencentSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /** The address is the coordinates formatted, e.g. "39.908692,116.397477"; no pois. */
    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        Geo2AddressResultObject object = new Geo2AddressResultObject();
        object.result.ad_info.latLng = param.location;
        object.result.address = format(param.location);
        object.result.formatted_addresses.recommend = object.result.address;
        handler.post(() -> listener.onSuccess(200, object));
    }

    /** One hit: the keyword at the centre of the search. */
    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        SearchResultObject object = new SearchResultObject();
        SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
        data.title = param.keyword;
        data.latLng = param.boundary.center;
        data.address = format(data.latLng);
        object.data.add(data);
        handler.post(() -> listener.onSuccess(200, object));
    }

    private static String format(LatLng at) {
        return String.format(Locale.US, "%.6f,%.6f", at.latitude, at.longitude);
    }
}
