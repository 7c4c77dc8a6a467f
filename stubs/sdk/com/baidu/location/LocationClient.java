// Stand-in for the Baidu location SDK's LocationClient: it answers the last known location from the
// platform's LocationManager (GPS, then network) and draws nothing of its own.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {
	private final Context context;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** the device's last known location, or null when the platform knows none */
	public BDLocation getLastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null) {
				return new BDLocation(l.getLatitude(), l.getLongitude());
			}
		}
		return null;
	}
}
