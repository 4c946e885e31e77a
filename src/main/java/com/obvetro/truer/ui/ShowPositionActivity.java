/*
 * Shows one position on a map. The latitude and longitude are passed as Intent extras, and the map
 * is centred on that point at zoom 18 with a marker. Each activity lifecycle callback is forwarded
 * to the MapView so the map starts, pauses and is released along with the screen. Back, from the
 * title bar or the system, finishes the screen with a slide animation.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class ShowPositionActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra keys that callers must use. The longitude key is spelled as it stands, so callers
     * should pass these constants rather than retyping the keys.
     */
    public static String latitudeExtra = "latitude";
    public static String longitudeExtra = "longtitude";
    public TencentMap map;
    public MapView mapView;

    /**
     * The MapView needs every lifecycle callback forwarded to it, in step with the activity, to
     * draw and free the map.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新绘制加载地图
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停地图的绘制
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        //暂停地图的绘制
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showposition);

        TextView titleView = ((TextView) findViewById(R.id.tv_title));
        titleView.setText(R.string.position_my_pos);
        findViewById(R.id.rl_back).setOnClickListener(this);

        mapView = ((MapView) findViewById(R.id.map));
        map = ((MapView) findViewById(R.id.map)).getMap();

        Intent intent = getIntent();
        // A missing extra defaults to -1, so the map would centre on (-1, -1).
        double latitude = intent.getDoubleExtra(latitudeExtra, -1);
        double longitude = intent.getDoubleExtra(longitudeExtra, -1);

        LatLng l = new LatLng(latitude, longitude);

        map.clearAllOverlays();

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(l);
        map.moveCamera(cameraUpdate);

        mapView.setVisibility(View.VISIBLE);
        // Moves the camera to the point first and then zooms to level 18.
        map = mapView.getMap();
        CameraUpdate cameraUpdate1 = CameraUpdateFactory.zoomTo(18);

        map.moveCamera(cameraUpdate1);

        // An anchor of (0.5, 0.5) puts the centre of the icon, not its bottom edge, on the
        // position.
        map.addMarker(new MarkerOptions().position(l)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_navigation))
                .anchor(0.5f, 0.5f))
                .setPosition(l);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_back: {
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish, so the exit uses these animations instead of the default
        // ones.
        this.overridePendingTransition(R.anim.filter_bottom_in, R.anim.filter_bottom_out);
    }
}
