/*
 * A title/value row like BOActionDateRow, except that a tap opens the platform DatePickerDialog,
 * which picks a date only. The chosen date is joined with the current time of day and written as a
 * single "yyyy-MM-dd-HH:mm:ss" token. getRealValue turns either that form or a three-token "date
 * weekday time" value into "date time".
 */
package wa.android.crm.object.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import wa.android.yonyoucrm.R;

@SuppressLint("SimpleDateFormat")
public class BOActionSimpleDateRow extends LinearLayout {

	private LayoutInflater layoutInflater;
	
	private Context context;
	
	private TextView titleText;
	
	private TextView valueText;
	
	private ImageView arrow;
	
	private DateRowPickerDialog dateTimePickerDialog;
	
	public BOActionSimpleDateRow(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initView("","");
	}
	
	public BOActionSimpleDateRow(Context context, AttributeSet set,String titleStr,String valueStr) {
		super(context, set);
		this.context = context;
		initView(titleStr,valueStr);
	}

	private void initView(String titleStr, String valueStr){
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent, so the layout root's layout_ attributes are not applied.
		View view = layoutInflater.inflate(R.layout.layout_bo_view_common, null);
		
		titleText = (TextView) view.findViewById(R.id.bocommon_view_name);
		valueText = (TextView) view.findViewById(R.id.bocommon_view_text_view);
		arrow 	= (ImageView) view.findViewById(R.id.bocommon_view_right_array);
		arrow.setVisibility(View.GONE);
		titleText.setText(titleStr);
		valueText.setText(valueStr);
		
		this.addView(view);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dateSet();
			}
		});
	}
	
	/**
	 * 设置value
	 * @param name
	 */
	public void setValue(String name){
		valueText.setText(name);
	}
	
	/**
	 * 获取value
	 * @return
	 */
	public String getValue(){
		return valueText.getText().toString();
	}
	
	/**
	 * Keeps the first and third space-separated tokens. Empty text is returned unchanged. Text
	 * with fewer than three tokens, such as the "yyyy-MM-dd-HH:mm:ss" this row writes, gives its
	 * date and time with a space between them, "yyyy-MM-dd HH:mm:ss".
	 */
	public String getRealValue(){
		String res = valueText.getText().toString();
		if(res != null && !"".equals(res)){
			String[] strArray = res.split(" ");
			if(strArray.length >= 3){
				res = strArray[0] + " " + strArray[2];
			}else {
				// The character at index 10 is replaced by a space, and in this row's own format
				// that character is the hyphen between date and time. Text of 10 characters or
				// fewer is returned unchanged.
				res = res.length() > 10 ? res.substring(0, 10) + " " + res.substring(11) : res;
			}
			
		}
		
		return res;
	}
	
	private void dateSet() {
		// The dialog opens on today's date; Calendar.MONTH is zero-based, which is the form
		// DatePickerDialog expects.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(context,
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// A fresh Calendar holds the moment of selection, and set(year, month, day)
					// replaces only the date fields, so hour, minute and second stay at that
					// moment.
					Calendar c = Calendar.getInstance();
					c.set(dp.getYear(),dp.getMonth(),dp.getDayOfMonth());
					// "HH" is the 0–23 hour. The pattern contains no space, so the whole value is
					// a single token.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
					String dateTime = sdf.format(c.getTime());
					// The value text is the only place the choice is kept; getValue and
					// getRealValue read it back from there.
					valueText.setText(dateTime);
				}
			},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH))
			.show();
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK to the matching localized string resource, giving the empty string
	 * for any other value.
	 */
	public String getWeekDay(Calendar c) {
		String weekDay ="";
		switch(c.get(Calendar.DAY_OF_WEEK)){
		case Calendar.SUNDAY:
			weekDay = context.getString(R.string.sunday);
			break;
		case Calendar.MONDAY:
			weekDay = context.getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			weekDay = context.getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			weekDay = context.getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			weekDay = context.getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			weekDay = context.getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			weekDay = context.getString(R.string.saturday);
			break;
		}
		return weekDay;
	}
	
}
