package wa.android.signin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Picks the address of a sign-in among the places found around the fix: the titles in "POITittle";
 * the index of the chosen one goes back as "Pos".
 */
public class PoiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi);
		setCommonTitle(R.string.poi_title);
		ListView list = (ListView) findViewById(R.id.poi_list);
		list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1,
				getIntent().getCharSequenceArrayExtra("POITittle")));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("Pos", position));
				finish();
			}
		});
	}
}
