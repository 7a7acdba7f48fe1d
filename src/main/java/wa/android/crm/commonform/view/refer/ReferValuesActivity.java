/*
 * Copies "itemname" into "title" before the list picker's onCreate, then asks ObjectListProvider
 * for the records matching the intent's "condition". When message 11 arrives, the record names
 * become the picker rows. picked maps the chosen position back into the same records list, so rows
 * and records must keep the same order.
 */
package wa.android.crm.commonform.view.refer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.object.activity.ListPickerActivity;
import wa.android.crm.object.dataprovider.ObjectListProvider;

/**
 * Picks one record of the refer "referto" (the CRM customers, read as the customer list); answers
 * 3 with the pick as "refervalue" (ArchiveVO).
 */
public class ReferValuesActivity extends ListPickerActivity {

	private List<MajorObjectVO> records = new ArrayList<MajorObjectVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is placed in the intent before super.onCreate runs.
		getIntent().putExtra("title", getIntent().getStringExtra("itemname"));
		super.onCreate(savedInstanceState);
		new ObjectListProvider(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 11) {
					// Replaces records with the reply's list, so positions picked later index this
					// list. The handler returns true for every message, but only 11 is acted on.
					records = ((MajorObjectList) ((Map<?, ?>) msg.obj).get("formlistdata")).getMajorObjectVOList();
					List<String> rows = new ArrayList<String>();
					for (MajorObjectVO record : records) {
						rows.add(record.getName());
					}
					setRows(rows, false, new ArrayList<Integer>());
				}
				return true;
			}
		}), "1", null).getObjectList(getIntent().getStringExtra("condition"), "", "1", null);
	}

	@Override
	protected int picked(List<Integer> positions, Intent data) {
		// Only the first picked position is used. Before message 11 arrives, records is still
		// empty.
		MajorObjectVO record = records.get(positions.get(0));
		data.putExtra("refervalue", new wa.android.libs.commonform.data.ArchiveVO(record.getId(), record.getName()));
		// 3 is the result code the picker returns to the calling screen.
		return 3;
	}
}
