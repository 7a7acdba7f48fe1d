package wa.android.crm.object.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * A titled list to pick from (the filter pickers of the list screens): with one choice a tap
 * picks; with several the rows are checked and the title's right button confirms. A subclass
 * shows its rows with setRows and answers picked(positions).
 */
public abstract class ListPickerActivity extends BaseActivity {

	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_picker);
		((TextView) findViewById(R.id.titlePanel_titleTextView)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.titlePanel_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.picker_list);
	}

	/** Shows the rows; multi lets several be checked (those in checked) and confirmed together. */
	protected void setRows(List<String> rows, final boolean multi, List<Integer> checked) {
		listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		listView.setAdapter(new ArrayAdapter<String>(this, multi ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, rows));
		for (Integer i : checked) {
			listView.setItemChecked(i, true);
		}
		Button confirm = (Button) findViewById(R.id.titlePanel_rightBtn);
		confirm.setText(R.string.ok);
		confirm.setVisibility(multi ? View.VISIBLE : View.GONE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Integer> positions = new ArrayList<Integer>();
				SparseBooleanArray states = listView.getCheckedItemPositions();
				for (int i = 0; i < listView.getCount(); i++) {
					if (states.get(i)) {
						positions.add(i);
					}
				}
				done(positions);
			}
		});
		listView.setOnItemClickListener(multi ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Integer> positions = new ArrayList<Integer>();
				positions.add(position);
				done(positions);
			}
		});
	}

	private void done(List<Integer> positions) {
		Intent data = new Intent();
		setResult(picked(positions, data), data);
		finish();
	}

	/** Puts the picked rows into data and returns the result code. */
	protected abstract int picked(List<Integer> positions, Intent data);
}
