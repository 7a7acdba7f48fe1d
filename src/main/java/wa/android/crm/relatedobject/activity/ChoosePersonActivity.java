/*
 * Lists people from the server and, on a tap, adds the chosen one to a record; both requests go
 * through the same send helper. getPersonList fills persons and names in step, so a row position
 * indexes both the shown name and the person map whose "id" is sent. Replies are told apart by the
 * type of their first action. An addEmployee success sets result 1 and closes, a list reply
 * appends the people, and a refusal shows the server's message.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.R;

/**
 * Picks a person ("getPersonList") and puts them on the record "objectid" ("addEmployee", with
 * the "type"); returns 1, after which the caller reloads its people.
 */
public class ChoosePersonActivity extends BaseActivity {

	/**
	 * persons and names grow together, one entry each per person, so a position in the list view
	 * matches the same position in both lists.
	 */
	private final List<Map<?, ?>> persons = new ArrayList<Map<?, ?>>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_person);
		setCommonTitle(R.string.choose_person_title);
		adapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist, names);
		ListView list = (ListView) findViewById(R.id.choose_person_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WAReqActionVO action = WAReqActionVO.createCommonActionVO("addEmployee");
				// The record id and type come from the starting intent's "objectid" and "type"
				// extras.
				action.addPar("id", getIntent().getStringExtra("objectid"));
				action.addPar("type", getIntent().getStringExtra("type"));
				action.addPar("employeeid", (String) persons.get(position).get("id"));
				send(action);
			}
		});
		send(WAReqActionVO.createCommonActionVO("getPersonList"));
	}

	private void send(WAReqActionVO action) {
		showProgress();
		// Each call makes a new requester with the activity's handler. Its overridden callbacks
		// below handle the reply.
		WAVORequester requester = new WAVORequester(this, handler, 0) {
			@Override
			public void onRequested(WARequestVO vo) {
				// Progress is hidden before branching, so every outcome clears it, including a
				// refusal.
				hideProgress();
				WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
				if (res.flag != 0) {
					toastMsg(res.desc);
				} else if ("addEmployee".equals(vo.getReqComponentVO("WA00049").actionList.get(0).getActiontype())) {
					setResult(1);
					finish();
				} else {
					// People are appended, not replaced, so a second list reply would add them
					// again after the first.
					for (Object o : (List<?>) ((Map<?, ?>) res.responseList.get(0).returnValue.get(0)).get("personlist")) {
						persons.add((Map<?, ?>) o);
						names.add((String) ((Map<?, ?>) o).get("name"));
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestFailed(int code) {
				hideProgress();
				toastMsg(R.string.network_error);
			}
		};
		// The requester is passed as its own callback target, so the onRequested above receives
		// the reply.
		requester.request(CommonServers.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, requester);
	}
}
