/*
 * Edits or creates one schedule event. onCreate fills the subject and the two date rows from the
 * passed "event", or from the current time when there is none. save() copies the form back into an
 * EventDetailVO and calls EventSubmitDataProvider. saveHandler closes the form with RESULT_OK on
 * message 6, which makes the list screen reload. Whether the event is new is decided only by event
 * being null.
 */
package wa.android.crm.schedule.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.schedule.data.EventDetailVO;
import wa.android.crm.schedule.provider.EventSubmitDataProvider;
import wa.android.crm.schedule.view.BOActionDateRow;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * One event: its subject, start and end. Given an "event" it edits it (saveOldEventSFA), else it
 * makes a new one starting now and lasting an hour (saveNewEventSFA). A saved event closes the form
 * with RESULT_OK.
 */
public class EventEditActivity extends V631BaseActivity {

	private EventDetailVO event;
	private EditText subject;
	private BOActionDateRow begin, end;

	/**
	 * Hides the progress shown by save(). Message 5 carries a map whose flagexception holds the
	 * refusal text, and any other code is shown as a network error.
	 */
	private final Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			if (msg.what == 6) {
				toastMsg(R.string.event_saved);
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 5) {
				ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj).get("flagexception");
				toastMsg(ex.getFlagmessageList().get(0));
			} else {
				toastMsg(R.string.network_error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_edit);
		event = (EventDetailVO) getIntent().getSerializableExtra("event");
		setCommonTitle(event == null ? R.string.event_new : R.string.event_edit);
		subject = (EditText) findViewById(R.id.event_subject);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		long now = System.currentTimeMillis();
		String from = format.format(new Date(now));
		// 3600 * 1000 ms is one hour, and the pattern writes the seconds as 00: at 09:41:27 the
		// defaults are "… 09:41:00" and "… 10:41:00".
		String to = format.format(new Date(now + 3600 * 1000));
		if (event != null) {
			subject.setText(event.getSubject());
			from = event.getBegintime();
			to = event.getEndtime();
		}
		begin = new BOActionDateRow(this, null, getString(R.string.event_begin), from);
		end = new BOActionDateRow(this, null, getString(R.string.event_end), to);
		LinearLayout rows = (LinearLayout) findViewById(R.id.event_rows);
		rows.addView(begin);
		rows.addView(end);
		findViewById(R.id.event_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// When editing, the new values are written into the passed event itself, and its id is
		// sent alongside.
		EventDetailVO vo = event == null ? new EventDetailVO() : event;
		vo.setSubject(subject.getText().toString().trim());
		vo.setBegintime(begin.getRealValue());
		vo.setEndtime(end.getRealValue());
		showProgress();
		EventSubmitDataProvider provider = new EventSubmitDataProvider(this, saveHandler);
		if (event == null) {
			provider.saveNewEventSFA(getGpsInfo(), vo);
		} else {
			provider.saveOldEventSFA(event.getId(), getGpsInfo(), vo);
		}
	}
}
