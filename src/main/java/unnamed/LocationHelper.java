/*
 * Returns the device's last known location, preferring GPS and falling back to the network
 * provider. The LocationManager is fetched once and kept, and the provider-enabled flags are
 * refreshed on each call. Null is returned when neither provider is enabled or has a fix.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationHelper {

	LocationManager manager;
	boolean isGPS = false;
	boolean isNetwork = false;

	public final Location getLastLocation(Context cxt) {
		Location location = null;
		if (manager == null)
			manager = (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);
		try {
			// If this check throws, isGPS keeps its value from the previous call.
			isGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
		}
		try {
			isNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}
		if (isGPS)
			try {
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (Exception e1) {
			}

		// The network provider is asked only when GPS is off or returned no fix.
		if (isNetwork && location == null)
			try {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e2) {
			}
		return location;
	}
}
