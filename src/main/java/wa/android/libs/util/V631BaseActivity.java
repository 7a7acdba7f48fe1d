package wa.android.libs.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Screens that send records: the device's client id and its last known position, which the
 * submissions carry.
 */
public class V631BaseActivity extends BaseActivity {

	private static GpsInfoVO gpsInfo = new GpsInfoVO();

	protected String clientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clientId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		locate(this);
	}

	public static void locate(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				gpsInfo.setJlongitude(String.valueOf(location.getLongitude()));
				gpsInfo.setWlatitude(String.valueOf(location.getLatitude()));
				gpsInfo.setHelevation(String.valueOf(location.getAltitude()));
			}
		} catch (SecurityException e) {
			// Without the location permission the position stays as it was.
		}
	}

	public static GpsInfoVO getGpsInfo() {
		return gpsInfo;
	}
}
