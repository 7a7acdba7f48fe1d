/*
 * A single title/value row that inflates the shared common row layout, hides its arrow and, on a
 * tap, opens a DateRowPickerDialog that writes the chosen date and time straight into the value
 * text. The picker writes "date weekday time", and getRealValue drops the middle token to give
 * "date time".
 */
package wa.android.crm.object.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import wa.android.yonyoucrm.R;

@SuppressLint("SimpleDateFormat")
public class BOActionDateRow extends LinearLayout {

	private LayoutInflater layoutInflater;
	
	private Context context;
	
	private TextView titleText;
	
	private TextView valueText;
	
	private ImageView arrow;
	
	private DateRowPickerDialog dateTimePickerDialog;
	
	public BOActionDateRow(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initView("","");
	}
	
	public BOActionDateRow(Context context, AttributeSet set,String titleStr,String valueStr) {
		super(context, set);
		this.context = context;
		initView(titleStr,valueStr);
	}

	private void initView(String titleStr, String valueStr){
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent, so the layout root's layout_ attributes are not applied;
		// addView below gives it this row's default layout parameters.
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
	
	public void setValue(String name){
		valueText.setText(name);
	}
	
	public String getValue(){
		return valueText.getText().toString();
	}
	
	/**
	 * Removes the second space-separated token, so "yyyy-MM-dd W HH:mm:00" becomes "yyyy-MM-dd
	 * HH:mm:00". Empty text stays empty, and non-empty text with fewer than three tokens gives an
	 * empty string.
	 */
	public String getRealValue(){
		String res = valueText.getText().toString();
		if(res != null && !"".equals(res)){
			String[] strArray = res.split(" ");
			if(strArray.length >= 3){
				res = strArray[0] + " " + strArray[2];
			}else {
				res = "";
			}
			
		}
		
		return res;
	}
	
	private void dateSet() {
		// A new dialog is built on every tap and is handed valueText itself, so the result lands
		// in this row with no callback here.
		dateTimePickerDialog = new DateRowPickerDialog(context);
		dateTimePickerDialog.dateTimePickDialog(valueText);
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK, SUNDAY through SATURDAY, to the matching localized string
	 * resource; a value outside those cases would return the empty string.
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
