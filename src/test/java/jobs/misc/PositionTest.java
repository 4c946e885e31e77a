package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obvetro.truer.R;
import com.obvetro.truer.service.PositionService;
import com.obvetro.truer.ui.LoginActivity;
import com.obvetro.truer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPreferences;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {
    /** J1 + K6 granted: the main screen finds the phone at 22.5431,114.0579 in the background; the next login sends it and the server stores it. */
    @Test
    public void ownPositionFoundAndSentWithLogin() throws Exception {
        // four women first: the main screen's Find page shows four cards
        for (int i = 0; i < 4; i++) Misc.register("1370000009" + i, "x", app.model.UserProfile.Gender.FEMALE);
        long id = Misc.register("13700000001", "secret1");
        shadowOf(Misc.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) Misc.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, new Intent(Phone.context(), MainActivity.class)).setup();
        MainActivity main = screen.get();
        assertTrue(Phone.waitFor(() -> shadowOf(Misc.app()).getBoundServiceConnections().contains(main.locUtil.connection), 10));
        // the system creates the bound service and hands its binder to the app's connection
        Intent bind = new Intent(Misc.app(), PositionService.class);
        PositionService service = Robolectric.buildService(PositionService.class, bind).create().get();
        main.locUtil.connection.onServiceConnected(new ComponentName(Misc.app(), PositionService.class), service.onBind(bind));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        assertTrue(Phone.waitFor(() -> "22.5431".equals(AppPreferences.getInstance().getString("KEY_STR_LAT")), 10));
        assertEquals(null, main.locUtil.receiver);

        screen.pause().stop().destroy(); // the user leaves the main screen for the login screen
        loginSendsPosition(id, 22.5431, 114.0579);
    }

    /** West of Greenwich and south of the equator (Santiago, -33.4489,-70.6693) the login sends the position too. */
    @Test
    public void westernPositionSentWithLogin() throws Exception {
        long id = Misc.register("13700000001", "secret1");
        shadowOf(Misc.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) Misc.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent bind = new Intent(Misc.app(), PositionService.class);
        Robolectric.buildService(PositionService.class, bind).create().get().onBind(bind);
        Location there = new Location(LocationManager.GPS_PROVIDER);
        there.setLatitude(-33.4489);
        there.setLongitude(-70.6693);
        there.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(there);
        assertTrue(Phone.waitFor(() -> "-33.4489".equals(AppPreferences.getInstance().getString("KEY_STR_LAT")), 10));
        loginSendsPosition(id, -33.4489, -70.6693);
    }

    /** Logs in on the login screen and checks the position the server stored ([lon, lat]). */
    private static void loginSendsPosition(long id, double lat, double lon) {
        LoginActivity login = Phone.start(new Intent(Phone.context(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_phone)).setText("13700000001");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.next_include).performClick();
        assertTrue(Phone.waitFor(() -> StubServers.backend().user(id).has("gis"), 10));
        JsonArray at = StubServers.backend().user(id).getAsJsonObject("gis").getAsJsonArray("coordinates");
        assertEquals(lon, at.get(0).getAsDouble(), 1e-9);
        assertEquals(lat, at.get(1).getAsDouble(), 1e-9);
    }

    /** K6 denied: refusing the location permission sends the user to the app's system settings page. */
    @Test
    public void deniedPermissionOpensAppSettings() throws Exception {
        for (int i = 0; i < 4; i++) Misc.register("1370000009" + i, "x", app.model.UserProfile.Gender.FEMALE);
        Misc.register("13700000001", "secret1"); // a man, who sees the four on the Find page
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, new Intent(Phone.context(), MainActivity.class)).setup();
        MainActivity main = screen.get();
        Phone.answerPermissions(main, false);
        Intent settings = shadowOf(main).getNextStartedActivity();
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) settings = shadowOf(main).getNextStartedActivity();
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
