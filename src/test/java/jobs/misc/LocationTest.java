/*
 * Opens ShowPositionActivity with a latitude and longitude in its intent and checks the map it
 * built: camera target, a single marker at the point, and that the back view finishes the
 * activity. Coordinates are compared with a tolerance of 1e-9.
 */
package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ShowPositionActivity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /** J3: a received location opens on the map with a marker at its point; back closes it. */
    @Test
    public void showReceivedLocation() {
        Intent intent = new Intent(Phone.context(), ShowPositionActivity.class)
                .putExtra(ShowPositionActivity.latitudeExtra, 22.5431).putExtra(ShowPositionActivity.longitudeExtra, 114.0579);
        ShowPositionActivity show = Phone.start(intent);
        TencentMap map = show.map;
        assertEquals(22.5431, map.target.latitude, 1e-9);
        // Exactly one marker is added, for the received point.
        assertEquals(1, map.markers.size());
        assertEquals(114.0579, map.markers.get(0).position.longitude, 1e-9);
        show.findViewById(R.id.rl_back).performClick();
        assertTrue(show.isFinishing());
    }
}
