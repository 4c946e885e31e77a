package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.obvetro.truer.ui.PositionActivity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.model.LocationInfo;

/** Selects the tapped nearby place: it is marked in the list, becomes the place to send and the map centres on it. */
public class PositionItemClickListener implements AdapterView.OnItemClickListener {
    public final PositionActivity activity;

    public PositionItemClickListener(PositionActivity activity) { this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationInfo info = activity.locations.get(position);
        activity.selectedIndex = position;
        activity.adapter.notifyDataSetChanged();
        if (activity.locationInfo == null) {
            activity.locationInfo = new LocationInfo();
        }
        activity.locationInfo.update(info.latitude, info.longitude, info.name, info.address);
        activity.tencentMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(info.latitude, info.longitude)));
    }
}
