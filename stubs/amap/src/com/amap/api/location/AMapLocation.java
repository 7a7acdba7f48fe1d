// Stand-in for the AMap SDK (a device and a map server that can't be had here): only the members the app calls.
package com.amap.api.location;

import android.location.Location;

/** A fix as the location client reports it: Android's Location, with no address (there is no map server). */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}

	public String getAddress() {
		return "";
	}
}
