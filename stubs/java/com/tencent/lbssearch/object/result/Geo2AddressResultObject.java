// Stand-in for the Tencent LBS search SDK's Geo2AddressResultObject.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result = new ReverseAddressResult();

    public static class ReverseAddressResult {
        public String address;
        public FormattedAddresses formatted_addresses = new FormattedAddresses();
        public AdInfo ad_info = new AdInfo();
        /**
         * This stub's geo2address leaves it empty; the real service can list nearby places here.
         */
        public List<Poi> pois = new ArrayList<>();
    }

    public static class FormattedAddresses {
        public String recommend;
    }

    public static class AdInfo {
        public LatLng latLng;
    }
}
