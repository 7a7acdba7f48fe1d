// Stand-in for the AMap SDK (a device and a map server that can't be had here): only the members the app calls.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * POI search around a point: answers on the main looper with code 1000 and four places within the bound, nearest
 * first: the centre, then points a quarter, a half and three quarters of the radius away to the east, south and
 * west. Each place's title and snippet are its coordinates written as the address (there is no map server to
 * name places).
 */
public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		public Query(String keyword, String type, String city) {
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
				for (int i = 0; i < 4; i++) {
					// i quarters of the radius away, bearing i * 90 degrees from north; metres to degrees on
					// Earth's mean radius, rounded to 6 decimals (about 0.1 m)
					double d = bound.radius * i / 4.0 / 6371000.0, bearing = Math.toRadians(90 * i);
					LatLonPoint c = bound.center;
					double lat = c.getLatitude() + Math.toDegrees(d * Math.cos(bearing));
					double lng = c.getLongitude()
							+ Math.toDegrees(d * Math.sin(bearing) / Math.cos(Math.toRadians(c.getLatitude())));
					String address = new LatLonPoint(Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6).toString();
					pois.add(new PoiItem(address, address));
				}
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(pois), 1000);
				}
			}
		});
	}
}
