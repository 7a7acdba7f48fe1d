/*
 * A vertical layout that holds a DatePicker above a 24-hour TimePicker, shown inside an
 * AlertDialog to edit a TextView's date and time. dateTimePickDialog is the entry point: it builds
 * both pickers, init seeds them from the text's current value, and then the dialog is shown. While
 * the dialog is open, every date or time change goes through onDateChanged, which rewrites the
 * dialog title from both pickers, so ad must already be assigned whenever that runs. The button
 * labeled R.string.setting writes "yyyy-MM-dd weekday HH:mm:00" back to the TextView.
 */
package wa.android.crm.object.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.yonyou.utils.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateRowPickerDialog extends LinearLayout implements DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener {
	private TextView dateTimeText;
	private TimePicker timePicker;
	private DatePicker datePicker;
	private DatePickerDialog yearPicker;
	private DatePickerDialog monthPicker;
	private DatePickerDialog yearmonthPicker;
	private String initDateTime;
	private Context context;
	private AlertDialog ad;
	private String dateTime;
	
	public DateRowPickerDialog(Context context) {
		super(context);
		this.context=context;
	}

	

	/** 
     * 按文本框中的时间初始化日期和时间选择控件，并加入本布局
     */
	public DateRowPickerDialog init(
			DatePicker datePicker,TimePicker timePicker,TextView dateTimeText) {
		Calendar calendar = Calendar.getInstance();
		String timeStr = (String) dateTimeText.getText();
		String [] timeStrArray = timeStr.split( " ");
		// The "00" in the pattern is literal text rather than a field, so parsing needs the
		// seconds in the text to read 00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		Date date;
		try {
			// Two forms are accepted: a bare "yyyy-MM-dd HH:mm:00" value, or the "date weekday
			// time" form, where the weekday token is skipped. Other token counts, or a parse failure,
			// leave the calendar at the current time.
			if(timeStrArray.length == 2){
				date=sdf.parse(timeStr);
				calendar.setTime(date);
			}else if(timeStrArray.length >= 3){
				date=sdf.parse(timeStrArray[0]+" "+timeStrArray[2]);
				calendar.setTime(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Used only as the first dialog title, which onDateChanged replaces right after show.
		// MONTH is the zero-based Calendar value, and minute and second are joined with no
		// separator, so minute 5 and second 0 give "50".
		initDateTime=calendar.get(Calendar.YEAR) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE)+calendar.get(Calendar.SECOND);
		// Registers this layout as the date listener, so every date change calls onDateChanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		//布局文件设置
		setOrientation(VERTICAL);
		addView(datePicker);
		addView(timePicker);
		return this;
	}

	public AlertDialog dateTimePickDialog(TextView dateTimeText) {
		this.dateTimeText =dateTimeText;
		return createYearMonthView(dateTimeText);
	}
	
	private AlertDialog createYearMonthView(TextView dateTimeText) {
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		DateRowPickerDialog dateTimeLayout = init(datePicker, timePicker,dateTimeText);
		// Registered only after init has set the hour and minute, so those calls cannot reach
		// onDateChanged, which uses ad, before the dialog exists.
		timePicker.setOnTimeChangedListener(this);
		// The negative button, labeled R.string.setting, applies the choice; the positive button,
		// labeled cancel, has an empty handler and only lets the dialog close. Both labels come
		// from com.yonyou.utils.R, while the weekday names come from wa.android.yonyoucrm.R.
		ad = new AlertDialog.Builder(context).setTitle(initDateTime).setView(dateTimeLayout)
				.setNegativeButton(context.getString(R.string.setting), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Calendar calendar=Calendar.getInstance();
						if(!timePicker.is24HourView())//当手机Android设备时间设定为12小时列制,为了统一所有的时区设定24小时
							timePicker.setIs24HourView(true);
						// The five-argument set keeps the current seconds, but the format below
						// writes a literal 00, so the seconds always come out as 00.
						calendar.set(datePicker.getYear(),datePicker.getMonth()
								, datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
						String dateStr=sdf.format(calendar.getTime());
						String [] strArray=dateStr.split( " ");
						// Builds "yyyy-MM-dd weekday HH:mm:00"; init and
						// BOActionDateRow.getRealValue read this form back by skipping the middle
						// token.
						String dateTimeTmp=strArray[0]+" "+getWeekDay(calendar)+" "+strArray[1];
						// In the afternoon the hour is taken straight from the picker's 0–23
						// value; the hours 12 to 23 already have two digits, so the text keeps the
						// same layout.
						if(calendar.get(Calendar.AM_PM)!=Calendar.AM){//当时间为下午时
							String [] hourArray=strArray[1].split(":");
							hourArray[0]=timePicker.getCurrentHour().toString();
							dateTimeTmp=strArray[0]+" "+getWeekDay(calendar)+" "+hourArray[0]+":"+hourArray[1]+":"+hourArray[2];
						}
						dateTimeText.setText(dateTimeTmp);
					}
					
				}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() { 
	                public void onClick(DialogInterface dialog, int whichButton) { 
	                } 
	            }).show();
		// The arguments are ignored; this call replaces initDateTime in the title with the
		// pickers' current value.
		this.onDateChanged(null, 0, 0, 0);
		return ad;
	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		this.onDateChanged(null, 0, 0, 0);
	}

	/**
	 * Ignores its arguments and reads both pickers, which is why it can also serve time changes.
	 * The title pattern writes the minutes as a literal 00, so 14:37 shows as "... 14:00".
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(),datePicker.getMonth()
				, datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
		dateTime= sdf.format(calendar.getTime());
		ad.setTitle(dateTime);
	}
	
	/**
	 * Same weekday mapping as the row classes, with the names taken from wa.android.yonyoucrm.R.
	 */
	public String getWeekDay(Calendar c) {
		String weekDay ="";
		switch(c.get(Calendar.DAY_OF_WEEK)){
		case Calendar.SUNDAY:
			weekDay = context.getString(wa.android.yonyoucrm.R.string.sunday);
			break;
		case Calendar.MONDAY:
			weekDay = context.getString(wa.android.yonyoucrm.R.string.monday);
			break;
		case Calendar.TUESDAY:
			weekDay = context.getString(wa.android.yonyoucrm.R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			weekDay = context.getString(wa.android.yonyoucrm.R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			weekDay = context.getString(wa.android.yonyoucrm.R.string.thursday);
			break;
		case Calendar.FRIDAY:
			weekDay = context.getString(wa.android.yonyoucrm.R.string.friday);
			break;
		case Calendar.SATURDAY:
			weekDay = context.getString(wa.android.yonyoucrm.R.string.saturday);
			break;
		}
		return weekDay;
	}
	

	/**
	 * Each of the three nested dialogs only overrides onDateChanged, putting the year, the month
	 * or both into the title of the matching outer field.
	 */
	class YearPickerDialog extends DatePickerDialog {
		public YearPickerDialog(Context context,DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public void onDateChanged(DatePicker view, int year, int month, int day) {
			yearPicker.setTitle(year+context.getString(wa.android.yonyoucrm.R.string.year));
		}
	}
	
	class MonthPickerDialog extends DatePickerDialog {
		public MonthPickerDialog(Context context,DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public void onDateChanged(DatePicker view, int year, int month, int day) {
			// Calendar months are zero-based, hence the +1 for display.
			monthPicker.setTitle((month + 1)+context.getString(wa.android.yonyoucrm.R.string.month));
		}
	}
	
	class YearMonthPickerDialog extends DatePickerDialog {
		public YearMonthPickerDialog(Context context,DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public void onDateChanged(DatePicker view, int year, int month, int day) {
			yearmonthPicker.setTitle(year + context.getString(wa.android.yonyoucrm.R.string.year) + (month + 1) + context.getString(wa.android.yonyoucrm.R.string.month));
		}
	}

}
