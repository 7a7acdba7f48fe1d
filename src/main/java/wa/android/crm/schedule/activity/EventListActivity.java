/*
 * Lists the user's events and opens EventEditActivity for one of them or for a new one. events and
 * rows are parallel lists filled together by listHandler, so a row's position indexes its event.
 * load() asks EventListProvider for the list, and onActivityResult calls it again whenever the
 * edit form reports RESULT_OK.
 */
package wa.android.crm.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.schedule.data.EventDetailVO;
import wa.android.crm.schedule.provider.EventListProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The user's schedule: the events with their start and end. Add opens a blank event form, a tapped
 * event opens it for editing; a saved form reloads the list.
 */
public class EventListActivity extends BaseActivity {

	private final List<EventDetailVO> events = new ArrayList<EventDetailVO>();
	/**
	 * The adapter keeps this list itself, so the handler clears and refills it in place rather
	 * than replacing it.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private FunInfoVO funInfo;

	private final Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			// Only message 0 carries the list. Any other code is an error whose obj, when present,
			// is the text to show; a null obj means the request failed.
			if (msg.what != 0) {
				toastMsg(msg.obj == null ? getString(R.string.network_error) : msg.obj.toString());
				return;
			}
			events.clear();
			rows.clear();
			for (EventDetailVO event : (List<EventDetailVO>) msg.obj) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("subject", event.getSubject());
				row.put("time", event.getBegintime() + " ~ " + event.getEndtime());
				events.add(event);
				rows.add(row);
			}
			// The empty view shows when the reply has no events.
			findViewById(R.id.event_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list);
		setCommonTitle(R.string.event_title);
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfoVO");
		ListView list = (ListView) findViewById(R.id.event_list);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "subject", "time" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(events.get(position));
			}
		});
		findViewById(R.id.event_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(null);
			}
		});
		load();
	}

	private void open(EventDetailVO event) {
		Intent intent = new Intent(this, EventEditActivity.class);
		// A null event comes back as null from getSerializableExtra, which the edit form treats as
		// a new event.
		intent.putExtra("event", event);
		startActivityForResult(intent, 1);
	}

	private void load() {
		showProgress();
		new EventListProvider(this, listHandler).getEventList(funInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit form sets RESULT_OK only after a save, so backing out of it does not reload.
		// The request code is not checked.
		if (resultCode == RESULT_OK) {
			load();
		}
	}
}
