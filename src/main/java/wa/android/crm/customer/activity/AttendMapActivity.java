/*
 * Sets up the title bar so that back finishes the screen and confirm returns the location field.
 * Starts an AMap location client in high-accuracy mode. Each successful fix overwrites the
 * longitude and latitude, clears the elevation and shows the coordinates. Confirm returns whatever
 * the last fix set, so confirming before any fix returns an empty GpsInfoVO.
 */
package wa.android.crm.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.location.MapUtil;
import wa.android.yonyoucrm.R;

/**
 * Relocates: shows the position the device reports and answers RESULT_OK with it as "location"
 * (an empty position when none was reported).
 */
public class AttendMapActivity extends BaseActivity {

	/**
	 * Shared by the location callback, which writes it, and the confirm button, which returns it.
	 */
	private GpsInfoVO location = new GpsInfoVO();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_map);
		((TextView) findViewById(R.id.titlePanel_titleTextView)).setText(R.string.relocated);
		findViewById(R.id.titlePanel_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the result at RESULT_CANCELED, so the caller
				// gets no location.
				finish();
			}
		});
		Button confirm = (Button) findViewById(R.id.titlePanel_rightBtn);
		confirm.setText(R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK, new Intent().putExtra("location", location));
				finish();
			}
		});
		AMapLocationClient client = new AMapLocationClient(this);
		new MapUtil(this) {
			@Override
			public void onLocatedSuccess(AMapLocation fix) {
				location.setJlongitude(String.valueOf(fix.getLongitude()));
				location.setWlatitude(String.valueOf(fix.getLatitude()));
				// Elevation is blanked on every fix, since only longitude and latitude are taken
				// from it.
				location.setHelevation("");
				((TextView) findViewById(R.id.attend_map_position)).setText(fix.getLongitude() + ", " + fix.getLatitude());
			}

			@Override
			public void onPoiSuccess(com.amap.api.services.poisearch.PoiResult poiResult) {
			}
		}.initLocationClient(client, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Location starts only after initLocationClient has attached the callbacks to this client.
		client.startLocation();
	}
}
