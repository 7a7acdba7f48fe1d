/*
 * Shows the records of one related leg as a plain text list. The leg arrives as the "roitem"
 * extra, and its name replaces the screen title. One request goes out through SubROListProvider.
 * Its handler turns each returned record into one row by joining the display values of its items,
 * then refreshes the adapter. Any other reply shows a network error toast.
 */
package wa.android.crm.object.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.Item;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.SubROListProvider;
import wa.android.yonyoucrm.R;

/**
 * The records of one leg of a record ("roitem"), each row its shown values.
 */
public class SubROActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_person);
		// item is dereferenced at once for the title and used again inside the handler, so the
		// "roitem" extra has to be present.
		final RelateShowItem item = (RelateShowItem) getIntent().getSerializableExtra("roitem");
		setCommonTitle(R.string.subro_title);
		((android.widget.TextView) findViewById(R.id.common_title_crm_title)).setText(item.getRelatename());
		final List<String> rows = new ArrayList<String>();
		// rows is the adapter's backing list. The handler only appends to it and then calls
		// notifyDataSetChanged, so the rows appear in reply order.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist, rows);
		((ListView) findViewById(R.id.choose_person_list)).setAdapter(adapter);
		Handler listHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgress();
				Map<?, ?> map = (Map<?, ?>) msg.obj;
				// Code 38 carries the list under "nomajorlist" (the Action leg) and 48 under the
				// leg's own relatetype key, which is how SubROListProvider posts them.
				if (msg.what == 38 || msg.what == 48) {
					NoMajorList list = (NoMajorList) map.get(msg.what == 38 ? "nomajorlist" : item.getRelatetype());
					for (NoMajorVO vo : list.getNoMajorList()) {
						StringBuilder row = new StringBuilder();
						for (Item i : vo.getItemlist()) {
							// Values are separated by two spaces, with none before the first:
							// display values "A", "B", "C" give the row "A  B  C".
							row.append(row.length() == 0 ? "" : "  ").append(i.getDisplayvalue());
						}
						rows.add(row.toString());
					}
					adapter.notifyDataSetChanged();
				} else {
					toastMsg(R.string.network_error);
				}
			}
		};
		showProgress();
		// Start line "1" and count "100" are the only page asked; no later page is requested from
		// this screen.
		new SubROListProvider(this, listHandler, getIntent().getStringExtra("objectType"), item, false).getSubROList("1", "100");
	}
}
