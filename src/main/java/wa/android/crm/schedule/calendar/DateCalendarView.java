/*
 * Draws a one-week strip of day cells under weekday names and keeps two dates: startDate, the
 * Monday of the shown week, and selected, the picked day. Taps and horizontal flings both go
 * through pick(), which moves startDate to the picked day's Monday, redraws with show() and then
 * notifies the listener. Touches reach the GestureDetector through onInterceptTouchEvent, so
 * flings over the day cells count, and also through onTouchEvent.
 */
package wa.android.crm.schedule.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A week calendar: the seven days of one week, Monday first, under their weekday names. A fling
 * shows the next (to the left) or the previous (to the right) week and picks the same weekday
 * there; a tap picks a day. Each pick is reported to the SendOnFlingRequest. The month of the
 * shown week goes to the TextView given by setCurDateView.
 */
public class DateCalendarView extends LinearLayout {

	public interface SendOnFlingRequest {
		void getOnFlingContextFromView(DateCalendarView dateCalendarView);
	}

	private static final String[] WEEKDAYS = { "一", "二", "三", "四", "五", "六", "日" };

	/**
	 * Final so that every clone made by getStartDate copies the same object; pick() changes it in
	 * place with setTimeInMillis.
	 */
	private final Calendar startDate;
	private Calendar selected;
	private final TextView[] days = new TextView[7];
	private final GestureDetector detector;
	private TextView curDateView;
	private SendOnFlingRequest sendOnFlingRequest;

	public DateCalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		startDate = mondayOf(Calendar.getInstance());
		LinearLayout names = new LinearLayout(context);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < 7; i++) {
			names.addView(cell(context, WEEKDAYS[i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			days[i] = cell(context, "");
			final int day = i;
			days[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// getStartDate returns a copy, so adding the cell's offset here does not move
					// the shown week.
					Calendar c = getStartDate();
					c.add(Calendar.DAY_OF_MONTH, day);
					pick(c);
				}
			});
			row.addView(days[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(names);
		addView(row);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes the detector keep tracking the gesture so it can
				// report a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when it is more horizontal than vertical.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// The step starts from the picked day, or from today while nothing is picked, not
				// from the shown week. A leftward fling (negative velocity) adds seven days.
				Calendar c = (Calendar) (selected == null ? Calendar.getInstance() : selected).clone();
				c.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? 7 : -7);
				pick(c);
				return true;
			}
		});
		show();
	}

	private static TextView cell(Context context, String text) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 12, 0, 12);
		t.setText(text);
		return t;
	}

	private static Calendar mondayOf(Calendar date) {
		Calendar c = (Calendar) date.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d + 5) % 7 is the number of
		// days since Monday: Wednesday 4 gives 2, Monday 2 gives 0, Sunday 1 gives 6.
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return c;
	}

	private void pick(Calendar date) {
		selected = date;
		startDate.setTimeInMillis(mondayOf(date).getTimeInMillis());
		show();
		if (sendOnFlingRequest != null) {
			sendOnFlingRequest.getOnFlingContextFromView(this);
		}
	}

	private void show() {
		Calendar c = getStartDate();
		for (int i = 0; i < 7; i++) {
			days[i].setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			// The highlight compares year and day of year, so the picked day is marked only when
			// it falls within the shown week.
			boolean on = selected != null && c.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
					&& c.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR);
			days[i].setTextColor(on ? Color.WHITE : Color.DKGRAY);
			days[i].setBackgroundColor(on ? Color.parseColor("#33aaff") : Color.TRANSPARENT);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (curDateView != null) {
			// The month label follows the Monday, so a week running from late March into April
			// shows March.
			curDateView.setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(startDate.getTime()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning false leaves taps to the day cells while the detector still sees every event.
		return false;
	}

	public void setCurDateView(TextView curDateView) {
		this.curDateView = curDateView;
		show();
	}

	public void setSendOnFlingRequest(SendOnFlingRequest sendOnFlingRequest) {
		this.sendOnFlingRequest = sendOnFlingRequest;
	}

	/** The Monday of the shown week. */
	public Calendar getStartDate() {
		return (Calendar) startDate.clone();
	}

	/** The Sunday of the shown week. */
	public Calendar getEndDate() {
		Calendar c = getStartDate();
		c.add(Calendar.DAY_OF_MONTH, 6);
		return c;
	}

	/** The picked day as yyyy-MM-dd, or null while none has been picked. */
	public String GetDateShortString() {
		return selected == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(selected.getTime());
	}
}
