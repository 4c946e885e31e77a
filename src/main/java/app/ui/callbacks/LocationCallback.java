package app.ui.callbacks;

import com.obvetro.util.LocUtil;

/** The location callback that ServiceBinder hands to the main activity's LocUtil. */
public class LocationCallback implements LocUtil.LocationCallback {
    public final ServiceBinder owner;

    public LocationCallback(ServiceBinder owner) { this.owner = owner; }
}
