// Stand-in for the AMap SDK (a device and a map server that can't be had here): only the members the app calls.
package com.amap.api.services.geocoder;

public class StreetNumber {
	public String getStreet() {
		return "";
	}

	public String getNumber() {
		return "";
	}
}
