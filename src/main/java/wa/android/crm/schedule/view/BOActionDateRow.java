/*
 * A form row that shows a title and a date-time value, with a star marking a required field. The
 * raw value is kept in a field, and the text view shows a decorated form: the date, a localized
 * weekday, then either the time or, for all-day rows, the all-day label. Tapping the row opens a
 * DateRowPickerDialog. The dialog seeds itself from getRealValue and writes the chosen time back
 * through setValue, which re-renders the text.
 */
package wa.android.crm.schedule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wa.android.yonyoucrm.R;

@SuppressLint("SimpleDateFormat")
public class BOActionDateRow extends LinearLayout {

	private ImageView arrow;
	private ImageView star;
	private TextView titleText;
	private TextView valueText;
	private Context context;
	private LayoutInflater layoutInflater;
	private DateRowPickerDialog dateTimePickerDialog;
	/**
	 * Holds the raw "date time" string. The text view holds the decorated form, which is why
	 * getRealValue reads this field instead of the text. A row given no value holds "", so the
	 * picker opens at now.
	 */
	private String value = "";

	/**
	 * Only "Y" or "y" switch the display to the all-day form; any other value shows the time.
	 */
	private String isAllday = "N";

	public BOActionDateRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView("", "");
		setIsNotNull(true);
	}

	public BOActionDateRow(Context context, AttributeSet attrs, Boolean isNotNull) {
		super(context, attrs);
		this.context = context;
		initView("", "");
		setIsNotNull(isNotNull);
	}

	public BOActionDateRow(Context context, AttributeSet attrs, String title_str, String value_str) {
		super(context, attrs);
		this.context = context;
		// The raw value is stored before initView renders it, so getRealValue and the picker start
		// from it.
		value =value_str;
		initView(title_str, value_str);
		setIsNotNull(true);
	}

	private void initView(String title_str, String value_str) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row only holds the inflated view; the click listener below is set on that child, not
		// on the row itself.
		View view = layoutInflater.inflate(R.layout.layout_bo_view_common, null);
		titleText = (TextView) view.findViewById(R.id.bocommon_view_name);
		valueText = (TextView) view.findViewById(R.id.bocommon_view_text_view);
		valueText.setTextColor(Color.rgb(0x68, 0x8F, 0xdf));
		arrow = (ImageView) view.findViewById(R.id.bocommon_view_right_array);
		arrow.setVisibility(View.GONE);
		star = (ImageView) view.findViewById(R.id.bocommon_view_star);
		star.setVisibility(View.INVISIBLE);
		titleText.setText(title_str);
		valueText.setText(handleTime(value_str));
		addView(view);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateSet();
			}
		});
	}

	/**
	 * A true value shows the required star. initView starts with the star hidden, and all three
	 * constructors call this afterwards.
	 */
	public void setIsNotNull(Boolean bool) {
		if (bool) {
			star.setVisibility(View.VISIBLE);
		} else {
			star.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String handleTime(String timeStr) {
		String[] timeStrArray = timeStr.split(" ");
		String subStr = "";
		if (timeStrArray.length >= 2) {
			subStr = timeStrArray[0] + " " + getTime(timeStr) + " " + timeStrArray[1];
		} else {
			subStr = timeStrArray[0];
		}
		if (isAllday.equals("Y") || isAllday.equals("y")) {
			if (timeStrArray.length >= 1) {
				subStr = timeStrArray[0] + " " + getTime(timeStr) + " " + context.getResources().getString(R.string.allday);
			}
		}
		return subStr;
	}

	public void setIsAllDay(String flag) {
		isAllday = flag;
		// Re-renders from the raw value instead of the shown text, so switching the all-day mode
		// never decorates an already decorated string.
		valueText.setText(handleTime(getRealValue()));
	}

	@SuppressLint("SimpleDateFormat")
	public  String getTime(String timeStr) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String returnStr = "";
		try {
			Date date = formatter.parse(timeStr);

			Calendar c = Calendar.getInstance();
			c.setTime(date);
			returnStr = getWeekDay(c);

		} catch (Exception e) {

		}
		return returnStr;
	}

	public void setValue(String dateTime) {
		value = dateTime;
		valueText.setText(handleTime(dateTime));
	}

	public String getValue() {
		// Returns the decorated display text, weekday included; callers that need the stored
		// date-time use getRealValue.
		return valueText.getText().toString();
	}

	/**
	 * Null or empty values are returned unchanged. With three or more tokens, tokens 0 and 2 are
	 * kept, which strips the weekday from a "D W T" form; one or two tokens pass through as they
	 * are.
	 */
	public String getRealValue() {
		String realValueStr = "";
		realValueStr=value;
		if (realValueStr == null || "".equals(realValueStr)) {
			return realValueStr;
		}
		String[] realStringArray = realValueStr.split(" ");
		if (realStringArray.length == 1) {
			realValueStr = realStringArray[0];
		} else if (realStringArray.length == 2) {
			realValueStr = realStringArray[0] + " " + realStringArray[1];
		} else if (realStringArray.length >= 3) {
			realValueStr = realStringArray[0] + " " + realStringArray[2];
		}
		return realValueStr;
	}

	private void dateSet() {
		// Builds a new dialog on each tap and passes this row, which the dialog reads when it
		// opens and updates when the user confirms.
		dateTimePickerDialog = new DateRowPickerDialog(context, BOActionDateRow.this);
		dateTimePickerDialog.dateTimePickDialog();

	}
	
	/**
	 * Maps the Calendar day-of-week constant to its localized name; an unmatched value leaves "".
	 */
	public String getWeekDay(Calendar c) {
		String weekDayStr = "";
		switch (c.get(Calendar.DAY_OF_WEEK)) {

		case Calendar.SUNDAY:

			weekDayStr = getResources().getString(R.string.sunday);
			break;

		case Calendar.MONDAY:

			weekDayStr = getResources().getString(R.string.monday);
			break;

		case Calendar.TUESDAY:

			weekDayStr = getResources().getString(R.string.tuesday);
			break;

		case Calendar.WEDNESDAY:

			weekDayStr = getResources().getString(R.string.wednesday);
			break;

		case Calendar.THURSDAY:

			weekDayStr = getResources().getString(R.string.thursday);
			break;

		case Calendar.FRIDAY:

			weekDayStr = getResources().getString(R.string.friday);
			break;

		case Calendar.SATURDAY:

			weekDayStr = getResources().getString(R.string.saturday);
			break;

		}
		return weekDayStr;
	}
}
