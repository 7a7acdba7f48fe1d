/*
 * Drives the date rows of the object forms and the schedule through their picker dialogs in
 * Robolectric. Each test checks the two strings a row keeps: getValue, the text shown, and
 * getRealValue, the text sent on. Each test puts the row on screen, clicks its first child to open
 * the dialog, idles the main looper so the dialog is shown, then sets the pickers and confirms.
 */
package wa.android.crm.object.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateRowsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private AlertDialog openDateTimeDialog(BOActionDateRow row) {
		activity.setContentView(row);
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void confirm(AlertDialog dialog) {
		// The date-time dialog writes the pick into the row from its negative button, so that is
		// the button these tests press.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDateTimeRowTakesTheDateAndTimePicked() {
		BOActionDateRow row = new BOActionDateRow(activity, null, "开始时间", "");
		AlertDialog dialog = openDateTimeDialog(row);
		View content = dialog.getWindow().getDecorView();
		// DatePicker counts months from zero, so 4 is May and the row reads 2024-05-17. The shown
		// value adds the weekday, and the real value leaves it out.
		find(content, DatePicker.class).updateDate(2024, 4, 17);
		TimePicker time = find(content, TimePicker.class);
		time.setCurrentHour(15);
		time.setCurrentMinute(30);
		confirm(dialog);
		assertEquals("2024-05-17 星期五 15:30:00", row.getValue());
		assertEquals("2024-05-17 15:30:00", row.getRealValue());
	}

	@Test
	public void theDialogOpensOnARecordsBareDateTime() {
		BOActionDateRow row = new BOActionDateRow(activity, null, "开始时间", "2023-01-02 09:05:00");
		// Confirming without touching the pickers gives back the stored value, which shows the
		// dialog opened on it.
		confirm(openDateTimeDialog(row));
		assertEquals("2023-01-02 09:05:00", row.getRealValue());
	}

	@Test
	public void aDateRowTakesTheDatePicked() {
		BOActionSimpleDateRow row = new BOActionSimpleDateRow(activity, null, "预计成交日期", "");
		activity.setContentView(row);
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2024, 4, 17);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The time part comes from the clock, so only its shape is checked. The shown value joins
		// date and time with a dash, and the real value joins them with a space.
		assertTrue(row.getValue(), row.getValue().matches("2024-05-17-\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(row.getRealValue(), row.getRealValue().matches("2024-05-17 \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aScheduleRowWithNoValueTakesAllDayAndOpensAtNow() {
		wa.android.crm.schedule.view.BOActionDateRow row = new wa.android.crm.schedule.view.BOActionDateRow(activity, null);
		// Turning all-day on and then off, on a row with no value, leaves a date-time row whose
		// dialog starts at the current moment.
		row.setIsAllDay("Y");
		row.setIsAllDay("N");
		activity.setContentView(row);
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertTrue(row.getRealValue(), row.getRealValue().startsWith(today + " "));
	}
}
