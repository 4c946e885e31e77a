/*
 * Location callback that takes no action when onLocated fires and keeps no reference to the
 * ServiceBinder it is built with.
 */
package app.ui.callbacks;

import com.obvetro.util.LocUtil;

public class ServiceLocationCallback implements LocUtil.LocationCallback {
    public void onLocated() {}
    public ServiceLocationCallback(ServiceBinder binder) {}
}
