/*
 * A vertical layout that holds a date picker and a 24-hour time picker, shown inside an
 * AlertDialog to edit a BOActionDateRow. createYearMonthView creates the pickers, then init seeds
 * them from the row's real value. The dialog is then shown and onDateChanged is called once,
 * because it writes the title through the dialog field and needs that field assigned first. Later
 * changes to either picker refresh the title. The "setting" button writes the chosen moment back
 * to the row with seconds fixed at 00.
 */
package wa.android.crm.schedule.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.yonyou.utils.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateRowPickerDialog extends LinearLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	
	private String initDateTime;
	private AlertDialog ad;
	private Context context;
	private String dateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * The row that supplies the initial value and receives the confirmed one.
	 */
	private BOActionDateRow row;
	
	public DateRowPickerDialog(Context context, BOActionDateRow row) {
		super(context);
		this.context = context;
		this.row=row;
	}

	@SuppressLint("SimpleDateFormat")
	public DateRowPickerDialog init(DatePicker datePicker,TimePicker timePicker, String realValue) {
		Calendar calendar = Calendar.getInstance();

		String timeStr = realValue;
		String[] timeStrArray = timeStr.split(" ");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.i("realValue", realValue);
		try {
			Date date;
			// Three or more tokens mean the decorated "date weekday time" form, so tokens 0 and 2
			// are rejoined before parsing.
			if (timeStrArray.length >= 3) {
				date = formatter.parse(timeStrArray[0] +" "+ timeStrArray[2]);
				calendar.setTime(date);
			}else{
				date = formatter.parse(timeStr);
				calendar.setTime(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only used as the title passed to the builder; onDateChanged replaces it right after the
		// dialog is shown.
		initDateTime = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
		// Calendar months are zero-based, as DatePicker expects, so the month is passed without
		// adjustment.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		this.setOrientation(VERTICAL);
		this.addView(datePicker);
		this.addView(timePicker);

		return this;

	}

	public AlertDialog dateTimePickDialog() {
		return createYearMonthView();
	}

	private AlertDialog createYearMonthView() {
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		DateRowPickerDialog dateTimeLayout = init(datePicker, timePicker, row.getRealValue());
		// Only time changes are registered here; date changes reach onDateChanged through the
		// listener set in init.
		timePicker.setOnTimeChangedListener(this);
		// The negative button, labelled "setting", is the one that saves; the positive button,
		// labelled "cancel", only closes the dialog.
		ad = new AlertDialog.Builder(context).setTitle(initDateTime).setView(dateTimeLayout).setNegativeButton(context.getString(R.string.setting), new DialogInterface.OnClickListener() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(DialogInterface dialog, int whichButton) {
				Calendar calendar = Calendar.getInstance();
				if (!timePicker.is24HourView()) {
					timePicker.setIs24HourView(true);
				}
				// Reads the pickers directly at the moment of the click. The seconds and
				// milliseconds still hold the current time, but the format below prints seconds as
				// 00.
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
				row.setValue(formatter.format(calendar.getTime()));
			}
		}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
		// Called by hand because the title should show the pickers' formatted selection as soon as
		// the dialog exists.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Shares the title update with date changes; the arguments are ignored because
		// onDateChanged reads both pickers itself.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:00");
		dateTime = formatter.format(calendar.getTime());
		ad.setTitle(dateTime);
		
	}

	/**
	 * A date dialog whose title shows the year and month with localized labels; month + 1 turns
	 * the zero-based month into the usual 1 to 12.
	 */
	class YearMonthPickerDialog extends DatePickerDialog {
		public YearMonthPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			setTitle(year + DateRowPickerDialog.this.context.getString(wa.android.yonyoucrm.R.string.year) + (month + 1) + DateRowPickerDialog.this.context.getString(wa.android.yonyoucrm.R.string.month));
		}
	}

	/**
	 * Date dialog whose title shows only the month number with its localized label.
	 */
	class MonthPickerDialog extends DatePickerDialog {
		public MonthPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			setTitle((month + 1) + DateRowPickerDialog.this.context.getString(wa.android.yonyoucrm.R.string.month));
		}
	}

	/**
	 * Date dialog whose title shows only the year with its localized label.
	 */
	class YearPickerDialog extends DatePickerDialog {
		public YearPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			setTitle(year + DateRowPickerDialog.this.context.getString(wa.android.yonyoucrm.R.string.year));
		}
	}
	
	/**
	 * Same mapping as the row's weekday lookup, but it reads the strings through the stored
	 * context.
	 */
	public String getWeekDay(Calendar c) {
		String weekDayStr = "";
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			weekDayStr = context.getString(wa.android.yonyoucrm.R.string.sunday);
			break;
		case Calendar.MONDAY:
			weekDayStr = context.getString(wa.android.yonyoucrm.R.string.monday);
			break;
		case Calendar.TUESDAY:
			weekDayStr = context.getString(wa.android.yonyoucrm.R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			weekDayStr = context.getString(wa.android.yonyoucrm.R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			weekDayStr = context.getString(wa.android.yonyoucrm.R.string.thursday);
			break;
		case Calendar.FRIDAY:
			weekDayStr = context.getString(wa.android.yonyoucrm.R.string.friday);
			break;
		case Calendar.SATURDAY:
			weekDayStr = context.getString(wa.android.yonyoucrm.R.string.saturday);
			break;
		}
		return weekDayStr;
	}
}
