// Stand-in for the AMap SDK (a device and a map server that can't be had here): only the members the app calls.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * POI search around a point: answers on the main looper with code 1000 and one POI, the centre of the bound,
 * whose title and snippet are its coordinates written as the address (there is no map server to name places).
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

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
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
				String address = bound.center.toString();
				pois.add(new PoiItem(address, address));
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(pois), 1000);
				}
			}
		});
	}
}
