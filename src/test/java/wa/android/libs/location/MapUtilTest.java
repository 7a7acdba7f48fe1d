/*
 * Exercises MapUtil with the AMap location client under Robolectric. A last known GPS fix is
 * planted in the shadow LocationManager and the client is started. The anonymous MapUtil subclass
 * records the fix, starts a POI search around it and stops the client. Nothing arrives until the
 * main looper is idled, so delivery is queued on that looper. A second test checks
 * AMapUtils.calculateLineDistance against a known great-circle length to within one percent.
 */
package wa.android.libs.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;

@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

	@Test
	public void deliversTheLastKnownFixAndThePoisAroundIt() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		final List<AMapLocation> fixes = new ArrayList<AMapLocation>();
		final List<String> pois = new ArrayList<String>();
		final AMapLocationClient client = new AMapLocationClient(app);
		// As SignInActivity: the first fix starts a POI search around it and stops the client.
		final MapUtil mu = new MapUtil(app) {
			@Override
			public void onLocatedSuccess(AMapLocation aMapLocation) {
				fixes.add(aMapLocation);
				// The three text arguments are empty strings, the centre is the fix's coordinates
				// and the last argument is 100. The results come back through onPoiSuccess.
				poiSearch("", "", "", new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 100);
				// Stopping inside the callback keeps later fixes out, which is why exactly one is
				// expected below.
				client.stopLocation();
			}

			@Override
			public void onPoiSuccess(PoiResult poiResult) {
				// Only the first POI's title is kept. The assertion below expects it to read as
				// the fix's coordinates.
				pois.add(poiResult.getPois().get(0).getTitle());
			}
		};
		mu.initLocationClient(client, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		client.startLocation();
		// startLocation delivers nothing synchronously; the fix only comes once the looper is
		// idled.
		assertEquals(0, fixes.size());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, fixes.size());
		assertEquals(39.9087, fixes.get(0).getLatitude(), 1e-9);
		assertEquals(116.3975, fixes.get(0).getLongitude(), 1e-9);
		assertEquals("[39.9087,116.3975]", pois.toString());
	}

	@Test
	public void lineDistanceIsTheGreatCircleDistance() {
		// Land's End to John o' Groats: 968.9 km along the great circle.
		float d = AMapUtils.calculateLineDistance(new LatLng(50.0664, -5.7147), new LatLng(58.6439, -3.0700));
		// The tolerance 9689 is one percent of 968900 metres.
		assertEquals(968900, d, 9689);
	}
}
