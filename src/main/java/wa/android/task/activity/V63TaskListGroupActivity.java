/*
 * Shows the user's tasks. onCreate titles the screen from the "funInfo" extra, shows progress and
 * requests "getTaskList" from component WA00049. When the reply arrives, tasks is replaced by the
 * reply's tasklist and each task is listed as its title plus picture count. A row click reads
 * tasks at the same position, so rows and tasks stay index-aligned. A task whose picnum is not "0"
 * opens TaskPhotosActivity with five of its fields as extras.
 */
package wa.android.task.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.module.v63task.R;

/**
 * The user's approval tasks (action getTaskList, reply {tasklist: [{taskid, title, statuskey,
 * statuscode, filefield, picnum}]}); a task with pictures opens its picture grid.
 */
public class V63TaskListGroupActivity extends BaseActivity {

	/**
	 * Stays empty until a successful reply, which replaces it with the server's list; row
	 * positions index straight into it.
	 */
	private List<Map<String, String>> tasks = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
		findViewById(R.id.titlePanel_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titlePanel_rightBtn).setVisibility(View.GONE);
		// The "funInfo" extra is required: getName on a missing extra throws NullPointerException.
		FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		((TextView) findViewById(R.id.titlePanel_titleTextView)).setText(funInfo.getName());
		final ListView list = (ListView) findViewById(R.id.task_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> task = tasks.get(position);
				// Only the exact text "0" stops the click; a task with no picnum gives null, which
				// is not "0", so it still opens the picture screen.
				if (!"0".equals(task.get("picnum"))) {
					Intent intent = new Intent(V63TaskListGroupActivity.this, TaskPhotosActivity.class);
					// Each key is copied as a string extra; a key missing from the task map gives
					// a null extra.
					for (String key : new String[] { "taskid", "statuskey", "statuscode", "filefield", "title" }) {
						intent.putExtra(key, task.get(key));
					}
					startActivity(intent);
				}
			}
		});
		showProgress();
		// Message id 0 is unused by the overrides below, which handle the reply themselves; both
		// paths call hideProgress, so the spinner is cleared on success, refusal and network
		// failure.
		WAVORequester requester = new WAVORequester(this, handler, 0) {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequested(WARequestVO vo) {
				hideProgress();
				WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
				// On refusal the server's text is toasted and the list is left as it was.
				if (res.flag != 0) {
					toastMsg(res.desc);
					return;
				}
				Map map = (Map) res.responseList.get(0).returnValue.get(0);
				// The cast assumes tasklist is a list of string maps. For example, a task titled
				// "Trip" with picnum "2" is shown as "Trip (2)".
				tasks = (List<Map<String, String>>) map.get("tasklist");
				List<String> titles = new ArrayList<String>();
				for (Map<String, String> task : tasks) {
					titles.add(task.get("title") + " (" + task.get("picnum") + ")");
				}
				list.setAdapter(new ArrayAdapter<String>(V63TaskListGroupActivity.this,
						android.R.layout.simple_list_item_1, titles));
			}

			@Override
			public void onRequestFailed(int code) {
				hideProgress();
			}
		};
		// The same requester object is both the sender and the callback that receives the reply.
		requester.request(CommonServers.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA, "WA00049",
				WAReqActionVO.createCommonActionVO("getTaskList"), requester);
	}
}
