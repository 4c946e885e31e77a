/*
 * Receives Tencent location fixes for PositionService. On success it logs the fix and stores it in
 * the service. It then saves latitude and longitude as strings in shared preferences and
 * broadcasts ACTION_LOCATION. On failure it only logs the reason.
 */
package app.service;

import android.content.Intent;
import android.content.SharedPreferences;

import app.util.AppPreferences;
import app.util.Logger;

import com.obvetro.truer.service.PositionService;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

public class PositionLocationListener implements TencentLocationListener {
    public final PositionService positionService;

    public PositionLocationListener(PositionService positionService) {
        this.positionService = positionService;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            StringBuilder sb = new StringBuilder();
            sb.append("Latitude:").append(tencentLocation.getLatitude()).append(",")//纬度
                    .append("Longitude:").append(tencentLocation.getLongitude()).append(",")//经度
                    .append("Province:").append(tencentLocation.getProvince()).append(",")//获取省
                    .append("City:").append(tencentLocation.getCity()).append(",")//获取市
                    .append("District:").append(tencentLocation.getDistrict()).append(",")//获取区
                    .append("Address:").append(tencentLocation.getAddress()).append(",")//地址
                    .append("Name:").append(tencentLocation.getName()).append(",")
                    .append("Street:").append(tencentLocation.getStreet()).append(",")//获取街道
                    .append("StreetNo:").append(tencentLocation.getStreetNo()).append(",")//获取门牌
                    .append("Village:").append(tencentLocation.getVillage()).append(",")
                    .append("Nation:").append(tencentLocation.getNation());  //获取国家
            Logger.log("truer", sb.toString());
            // The location is stored before the preference writes, because those writes read it
            // back from the service.
            PositionService.setLocation(positionService, tencentLocation);

            AppPreferences appPreferences = AppPreferences.getInstance();
            SharedPreferences.Editor editor = appPreferences.preferences.edit();
            // Values are saved as String.valueOf(double) text, so readers must parse them; commit
            // writes synchronously on the calling thread.
            editor.putString("KEY_STR_LAT", String.valueOf(PositionService.getLocation(positionService).getLatitude()));
            editor.commit();

            AppPreferences appPreferences2 = AppPreferences.getInstance();
            SharedPreferences.Editor editor2 = appPreferences2.preferences.edit();
            editor2.putString("KEY_STR_LON", String.valueOf(PositionService.getLocation(positionService).getLongitude()));
            editor2.commit();

            // The intent carries no extras; the new position lives only in the service and the
            // saved preferences.
            Intent intent = new Intent(PositionService.ACTION_LOCATION);
            positionService.sendBroadcast(intent);

        } else {
            Logger.log("truer", "msg:" + "" + reason);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
