/*
 * Shows the pictures of one task attachment field as a grid and opens the pager screen for a
 * tapped picture. The attachment list is cached in the shared temp-data container under the
 * "filefield" key. If the list is already there it is shown at once; otherwise GetPicProvider
 * fetches it using the task id, status key and status code, and the reply comes back through the
 * Handler. On what 3, handleMessage stores the list under that key and fills the grid; on what 4
 * it toasts an error. TaskPhotoDetailActivity later reads the list from that same key.
 */
package wa.android.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.module.v63task.R;
import wa.android.task.adapter.PicGridViewAdapter;
import wa.android.task.data.AttachmentDetailSupplementVO;
import wa.android.task.provider.GetPicProvider;

public class TaskPhotosActivity extends BaseActivity implements Handler.Callback {
	/**
	 * The Handler uses the looper of the thread that builds the activity, the main thread, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler(this);
	private ArrayList<AttachmentDetailSupplementVO> mAttachments;
	private String filefield;
	private PicGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_photos);
		// The dialog is created before the fetch starts, so showProgress has a dialog to show.
		progress=new LoadingDialog(this);
		// initView must run before updatePicsView, because it creates the adapter that
		// updatePicsView fills.
		initView();
		String taskid=getIntent().getStringExtra("taskid");
		String statuskey=getIntent().getStringExtra("statuskey");
		String statuscode=getIntent().getStringExtra("statuscode");
		filefield = getIntent().getStringExtra("filefield");
		mAttachments = (ArrayList<AttachmentDetailSupplementVO>) TempStaticDataContainerForTransmit
				.getTempData(filefield);
		// An empty cached list counts as missing, so a field with no pictures is fetched again
		// each time.
		if (mAttachments == null || mAttachments.size() == 0) {
			showProgress();
			new GetPicProvider(this, handler).getAttachmentForApprove(taskid,statuskey,statuscode,filefield);
		} else {
			updatePicsView();
		}
	}

	@SuppressWarnings("deprecation")
	private void updatePicsView() {
		// The adapter gets only the Base64 strings, in the order of mAttachments, so grid position
		// i is attachment index i in the detail screen.
		ArrayList<String> strings=new ArrayList<String>();
		for(AttachmentDetailSupplementVO vo:mAttachments){
			strings.add(vo.getDownloaded());
		}
		adapter.setPicList(strings);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		View back = findViewById(R.id.titlePanel_backBtn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titlePanel_rightBtn).setVisibility(View.GONE);
		TextView titleView = (TextView) findViewById(R.id.titlePanel_titleTextView);
		titleView.setText(getIntent().getStringExtra("title"));

		GridView photoGrid = (GridView) findViewById(R.id.task_photo_grid);
		adapter = new PicGridViewAdapter(this, new ArrayList<>(), new ArrayList<>());
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before the list has arrived do nothing.
				if (mAttachments != null && mAttachments.size() > 0) {
					Intent intent = new Intent(TaskPhotosActivity.this, TaskPhotoDetailActivity.class);
					intent.putExtra("position", position);
					// Only the cache key is passed; the detail screen reads the list from the
					// container itself.
					intent.putExtra("fieldid", filefield);
					startActivity(intent);
				}
			}
		});
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			mAttachments = (ArrayList<AttachmentDetailSupplementVO>) msg.obj;
			// Caching the list lets the detail screen and a later visit to this screen reuse it
			// without another fetch.
			TempStaticDataContainerForTransmit.setTempData(filefield, mAttachments);
			updatePicsView();
			break;
		case 4:
			Map map = (Map) msg.obj;
			ExceptionEncapsulationVO flagexception = (ExceptionEncapsulationVO) map.get("flagexception");
			// Only the first message of the exception is shown.
			Toast.makeText(this, flagexception.getFlagmessageList().get(0), Toast.LENGTH_SHORT).show();
			break;
		}
		// The dialog is hidden after every message, whatever its what value.
		hideProgress();
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
