// Stand-in for the AMap SDK (a device and a map server that can't be had here): only the members the app calls.
package com.amap.api.services.geocoder;

/** Result of a forward geocoding; the app never starts one, it only names the type in its listeners. */
public class GeocodeResult {
}
