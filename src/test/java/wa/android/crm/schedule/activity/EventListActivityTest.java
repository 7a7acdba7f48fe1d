/*
 * Runs the schedule's event list end to end against the test server. It adds an event through
 * EventEditActivity and checks the stored begin and end times. It then reopens the event from the
 * list, changes its subject and end time, and checks that the same row was updated. Each form is
 * built from the intent the list started, and its result is handed back to the list explicitly,
 * after which the list reloads.
 */
package wa.android.crm.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import crmserver.CrmServer;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.schedule.view.BOActionDateRow;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		// Set before any activity is built, so the preference is in place when the screens start.
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Picks a date and time on a row through its picker dialog. */
	private static void pick(BOActionDateRow row, int day, int hour, int minute) {
		row.getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view holds the DatePicker as child 0 and the TimePicker as child 1. Month
		// 11 is December, because DatePicker counts months from zero.
		ViewGroup pickers = (ViewGroup) shadowOf(dialog).getView();
		((DatePicker) pickers.getChildAt(0)).updateDate(2026, 11, day);
		((TimePicker) pickers.getChildAt(1)).setCurrentHour(hour);
		((TimePicker) pickers.getChildAt(1)).setCurrentMinute(minute);
		// The negative button is the one that writes the pick into the row.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static BOActionDateRow row(EventEditActivity form, int index) {
		// Child 0 of event_rows is the start row and child 1 is the end row, as the stored
		// begintime and endtime show.
		return (BOActionDateRow) ((ViewGroup) form.findViewById(R.id.event_rows)).getChildAt(index);
	}

	/** Saves the form the list opened and hands its result back to the list. */
	private void save(EventListActivity list, Intent opened, EventEditActivity form) throws Exception {
		form.findViewById(R.id.event_save).performClick();
		TestServer.await(form::isFinishing);
		// Robolectric does not pass the finished form's result to the separately built list by
		// itself; delivering it here is what lets the list refresh.
		shadowOf(list).receiveResult(opened, shadowOf(form).getResultCode(), null);
	}

	@Test
	public void addsAnEventWithStartAndEndThenEditsIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class);
		intent.putExtra("funInfoVO", new FunInfoVO());
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
		ListView events = (ListView) list.findViewById(R.id.event_list);
		// Waiting for the empty view means the first load has finished before anything is added.
		TestServer.await(() -> list.findViewById(R.id.event_empty).isShown());

		list.findViewById(R.id.event_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		EventEditActivity form = Robolectric.buildActivity(EventEditActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.event_subject)).setText("拜访华信");
		pick(row(form, 0), 20, 9, 0);
		pick(row(form, 1), 20, 10, 30);
		// The row shows the weekday: 2026-12-20 is a Sunday.
		assertEquals("2026-12-20 " + form.getString(R.string.sunday) + " 09:00:00", row(form, 0).getValue());
		save(list, add, form);
		Map<String, Object> saved = server.find("Event", "subject", "拜访华信");
		// The stored times drop the weekday that the row displays.
		assertEquals("2026-12-20 09:00:00", saved.get("begintime"));
		assertEquals("2026-12-20 10:30:00", saved.get("endtime"));
		// The list reloads after the result arrives, so its count changes asynchronously.
		TestServer.await(() -> events.getAdapter().getCount() == 1);

		events.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		form = Robolectric.buildActivity(EventEditActivity.class, edit).setup().get();
		assertEquals("2026-12-20 10:30:00", row(form, 1).getRealValue());
		((EditText) form.findViewById(R.id.event_subject)).setText("拜访华信（改期）");
		pick(row(form, 1), 20, 11, 0);
		save(list, edit, form);
		// A single row after the edit shows that the save updated the record rather than adding
		// one. saved is that same row map, changed in place, so it can be read again.
		assertEquals(1, server.table("Event").size());
		assertEquals("拜访华信（改期）", saved.get("subject"));
		assertEquals("2026-12-20 11:00:00", saved.get("endtime"));
		TestServer.await(() -> "拜访华信（改期）".equals(((Map<?, ?>) events.getAdapter().getItem(0)).get("subject")));
	}
}
