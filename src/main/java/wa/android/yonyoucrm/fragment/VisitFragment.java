/*
 * Loads today's visits through VisitListProvider, both when the view is created and whenever a
 * change is signalled. A change is signalled by the static needRefresh flag at resume, by a sign
 * screen returning 22, or by the temporary visit returning RESULT_OK. Replies arrive on the
 * handler, and show rebuilds two lists in step: the raw visit maps that open reads, and the name
 * and state strings the SimpleAdapter displays. Because both lists are built in the same order, a
 * list position picks the matching raw visit.
 */
package wa.android.yonyoucrm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.signin.activity.SignInActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.data.VisitListProvider;
import wa.android.yonyoucrm.tempvisit.TempVisitActivity;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.vo.GpsInfoVO;

/**
 * The visit tab: today's visits, each a customer's name with its sign-in state. A visit opens the
 * sign-in (or, once signed in, the sign-out) screen; the title button opens the temporary visit.
 */
public class VisitFragment extends Fragment {

	/** Set by a screen that changed the visits; the tab reloads when it shows again. */
	public static boolean needRefresh = false;

	/**
	 * The request codes tell onActivityResult which screen has returned.
	 */
	private static final int REQUEST_SIGN = 1;
	private static final int REQUEST_TEMP = 2;

	/**
	 * Index i in visits and in rows always refers to the same visit, since show fills both in one
	 * loop.
	 */
	private final List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private TextView empty;
	private FunInfoVO funInfo;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; getString and the toast
			// need an activity, so the reply is dropped.
			if (getActivity() == null) {
				return;
			}
			// 0 is the provider's success. Any other number shows a toast with the server's text,
			// or with network_error when the object is null.
			if (msg.what == 0) {
				show((List<Map<String, Object>>) msg.obj);
			} else {
				ToastUtil.toast(getActivity(), msg.obj == null ? getString(R.string.network_error) : msg.obj.toString());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_visit, container, false);
		((TextView) view.findViewById(R.id.common_title_crm_title)).setText(R.string.visit_title);
		view.findViewById(R.id.common_title_crm_bkbtn).setVisibility(View.GONE);
		// Function code CA34 with the current org goes with the list request and with every screen
		// this tab opens.
		funInfo = new FunInfoVO();
		funInfo.setFuncode("CA34");
		funInfo.setOrgid(Constants.getOrgId(getActivity()));
		view.findViewById(R.id.visit_temp_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TempVisitActivity.class);
				intent.putExtra("funinfo", funInfo);
				startActivityForResult(intent, REQUEST_TEMP);
			}
		});
		empty = (TextView) view.findViewById(R.id.visit_empty);
		ListView list = (ListView) view.findViewById(R.id.visit_list);
		// In each row the name fills text1 and the state fills text2.
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "state" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				open(position);
			}
		});
		// The load comes last, because its reply calls show, which needs adapter and empty already
		// set.
		load();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is static and cleared before loading, so one change causes one reload across
		// all instances.
		if (needRefresh) {
			needRefresh = false;
			load();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sign screen reports a change with 22. Any other result, such as backing out, leaves
		// the list as it is.
		if ((requestCode == REQUEST_SIGN && resultCode == 22) || (requestCode == REQUEST_TEMP && resultCode == Activity.RESULT_OK)) {
			load();
		}
	}

	private void load() {
		// Each load uses a new provider. The date is the device's day, zero-padded as
		// year-month-day.
		new VisitListProvider(getActivity(), handler).getVisitList(funInfo,
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * A key counts as set only when it is neither null nor the empty string, so a signintime of ""
	 * still means not signed in.
	 */
	private static boolean has(Map<String, Object> visit, String key) {
		return visit.get(key) != null && !"".equals(visit.get(key));
	}

	private void show(List<Map<String, Object>> list) {
		// Both lists are cleared together so their positions stay aligned.
		visits.clear();
		rows.clear();
		for (Map<String, Object> visit : list) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", (String) visit.get("customername"));
			// The sign-out time is tested first, so a visit holding both times shows as signed
			// out; with only signintime set, it shows as signed in.
			int state = has(visit, "signouttime") ? R.string.visit_signed_out
					: has(visit, "signintime") ? R.string.visit_signed_in : R.string.visit_not_signed;
			row.put("state", getString(state));
			visits.add(visit);
			rows.add(row);
		}
		// The empty-state text shows only when the reply has no visits.
		empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** Signs in at a visit not yet signed in, signs out of one signed in; a finished visit stays. */
	private void open(int position) {
		Map<String, Object> visit = visits.get(position);
		if (has(visit, "signouttime")) {
			return;
		}
		// The customer's stored position and address travel as the only GpsInfoVO. The cast
		// selects the Serializable overload of putExtra.
		GpsInfoVO customerGps = new GpsInfoVO();
		customerGps.setJlongitude((String) visit.get("jlongitude"));
		customerGps.setWlatitude((String) visit.get("wlatitude"));
		customerGps.setAddress((String) visit.get("address"));
		ArrayList<GpsInfoVO> gpsinfo = new ArrayList<GpsInfoVO>();
		gpsinfo.add(customerGps);
		Intent intent = new Intent(getActivity(), SignInActivity.class);
		intent.putExtra("name", (String) visit.get("customername"));
		intent.putExtra("customerid", (String) visit.get("customerid"));
		intent.putExtra("eventid", (String) visit.get("eventid"));
		// With no sign-in time yet the screen signs in; otherwise it signs out.
		intent.putExtra("itemtype", has(visit, "signintime") ? "Signout" : "Signin");
		intent.putExtra("funinfo", funInfo);
		intent.putExtra("gpsinfo", (Serializable) gpsinfo);
		intent.putExtra("position", position);
		startActivityForResult(intent, REQUEST_SIGN);
	}
}
