/*
 * The screen reads the extra named by "state" (such as "begindate") as the picker's starting date.
 * On confirm it writes the picked day back under that same name and passes the other date through
 * as it was received.
 */
package wa.android.crm.object.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Date;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Picks the begin or the end date ("state") of a date filter, starting at the date given under
 * that name; answers 103 with the "filterid" and both dates as Date.toString() texts.
 */
public class CustomCalendarScreeningActivity extends BaseActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_picker);
		((TextView) findViewById(R.id.titlePanel_titleTextView)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.titlePanel_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String state = getIntent().getStringExtra("state");
		final DatePicker picker = (DatePicker) findViewById(R.id.picker_date);
		// The date text is parsed with the deprecated Date(String) constructor. A null extra
		// leaves the picker on its default date.
		String current = getIntent().getStringExtra(state);
		if (current != null) {
			Date date = new Date(current);
			// Date counts years from 1900, so 1900 is added. Its months count from 0, as
			// DatePicker's do, so the month passes through unchanged.
			picker.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());
		}
		Button confirm = (Button) findViewById(R.id.titlePanel_rightBtn);
		confirm.setText(R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("filterid", getIntent().getStringExtra("filterid"));
				data.putExtra("begindate", getIntent().getStringExtra("begindate"));
				data.putExtra("enddate", getIntent().getStringExtra("enddate"));
				// This is the reverse of the start-date conversion: 1900 is subtracted and the
				// time is midnight. Only the extra named by state is replaced; with state
				// "enddate", the begin date is sent back exactly as received.
				data.putExtra(state, new Date(picker.getYear() - 1900, picker.getMonth(), picker.getDayOfMonth()).toString());
				// Only this path sets a result. The back button finishes without one, so the
				// caller gets RESULT_CANCELED.
				setResult(103, data);
				finish();
			}
		});
	}
}
