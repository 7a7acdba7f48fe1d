package wa.android.libs.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * Joins a screen to AMap: the fixes of a location client go to onLocatedSuccess, the result of a
 * POI search (code 1000, AMap's success) to onPoiSuccess.
 */
public abstract class MapUtil {

	private final Context context;

	public MapUtil(Context context) {
		this.context = context;
	}

	public abstract void onLocatedSuccess(AMapLocation aMapLocation);

	public abstract void onPoiSuccess(PoiResult poiResult);

	/** The stand-in client has a single mode, so the mode asked for changes nothing. */
	public void initLocationClient(AMapLocationClient client, AMapLocationClientOption.AMapLocationMode mode) {
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				onLocatedSuccess(location);
			}
		});
	}

	/** Searches the POIs of a type within radius metres of center. */
	public void poiSearch(String keyword, String type, String city, LatLonPoint center, int radius) {
		PoiSearch search = new PoiSearch(context, new PoiSearch.Query(keyword, type, city));
		search.setBound(new PoiSearch.SearchBound(center, radius));
		search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				if (rCode == 1000) {
					onPoiSuccess(result);
				}
			}
		});
		search.searchPOIAsyn();
	}
}
