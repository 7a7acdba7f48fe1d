/*
 * Requests the person list when created and shows the names through ListPickerActivity.setRows.
 * The ids are kept in a parallel list so that a picked position maps back to an id. Request, reply
 * handling and row setup all run in an anonymous WAVORequester, so no rows can be picked before
 * the reply has filled them.
 */
package wa.android.crm.object.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;

/**
 * Picks persons of the department ("getPersonList" of the function "funcode"), one or several by
 * "ismultiselected", the ids in "userlist" checked; answers 101 with the "filterid" and the picked
 * ids as "userlist".
 */
public class PersonnalListActivity extends ListPickerActivity {

	/**
	 * ids.get(i) is the id of the person shown in row i. picked depends on this order.
	 */
	private List<String> ids = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getPersonList");
		action.addPar("funcode", getIntent().getStringExtra("funcode"));
		WAVORequester requester = new WAVORequester(this, handler, 0) {
			@Override
			public void onRequested(WARequestVO vo) {
				WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
				// On a failed or missing reply, the toast shows the server's text (empty when
				// there is no reply) and the list stays without rows.
				if (res == null || res.flag != 0) {
					toastMsg(res == null ? "" : res.desc);
					return;
				}
				List<String> names = new ArrayList<String>();
				List<Integer> checked = new ArrayList<Integer>();
				List<String> selected = getIntent().getStringArrayListExtra("userlist");
				// The first return value must be a map whose "personlist" is a list of maps, each
				// with an "id" and a "name".
				for (Object o : (List<?>) ((Map<?, ?>) res.responseList.get(0).returnValue.get(0)).get("personlist")) {
					Map<?, ?> person = (Map<?, ?>) o;
					if (selected != null && selected.contains(person.get("id"))) {
						// ids.size() is read before this person's id is added, so it is the row
						// index the person is about to get: the third person listed gets index 2.
						checked.add(ids.size());
					}
					ids.add((String) person.get("id"));
					names.add((String) person.get("name"));
				}
				// The picker is single choice unless "ismultiselected" is true. In single choice,
				// the preset checks in checked are set but have no visible effect.
				setRows(names, getIntent().getBooleanExtra("ismultiselected", false), checked);
			}
		};
		// requester is passed as its own listener, so the reply reaches the onRequested defined
		// above.
		requester.request(CommonServers.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, requester);
	}

	@Override
	protected int picked(List<Integer> positions, Intent data) {
		// Each position maps to its id in the order the positions are given: ascending rows after
		// a multiple-choice confirm, or the one tapped row.
		ArrayList<String> userlist = new ArrayList<String>();
		for (Integer i : positions) {
			userlist.add(ids.get(i));
		}
		data.putExtra("filterid", getIntent().getStringExtra("filterid"));
		data.putExtra("userlist", userlist);
		return 101;
	}
}
