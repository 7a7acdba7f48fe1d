package wa.android.crm.commonform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.crm.object.view.BOActionDateRow;
import wa.android.crm.object.view.BOActionSimpleDateRow;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.filed.FieldValueCommon;

/**
 * A date field: a date-time item holds a BOActionDateRow ("yyyy-MM-dd HH:mm:00"), a date item a
 * BOActionSimpleDateRow ("yyyy-MM-dd").
 */
@SuppressLint("ViewConstructor")
public class CFDateView extends AbsCommonFormView {

	private BOActionDateRow dateTimeRow;
	private BOActionSimpleDateRow dateRow;

	public CFDateView(Context context, ElementDataVO viewAttribute) {
		super(context, viewAttribute);
		if ("datetime".equals(viewAttribute.getItemType())) {
			dateTimeRow = new BOActionDateRow(context, null, viewAttribute.getName(), "");
			addView(dateTimeRow);
		} else {
			dateRow = new BOActionSimpleDateRow(context, null, viewAttribute.getName(), "");
			addView(dateRow);
		}
	}

	@Override
	public AbsFieldValue getValue() {
		if (dateTimeRow != null) {
			return new FieldValueCommon(getItemKey(), dateTimeRow.getRealValue());
		}
		// The date row writes the time after the date; a date item keeps the date.
		String value = dateRow.getValue();
		return new FieldValueCommon(getItemKey(), value.length() > 10 ? value.substring(0, 10) : value);
	}

	/** A date-time value is shown with its weekday, as the row's picker writes it. */
	@Override
	public void setDefaultValue(String pk, String value) {
		if (dateRow != null) {
			dateRow.setValue(value);
			return;
		}
		if (TextUtils.isEmpty(value)) {
			dateTimeRow.setValue("");
			return;
		}
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value));
			dateTimeRow.setValue(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " "
					+ dateTimeRow.getWeekDay(c) + " " + new SimpleDateFormat("HH:mm:00").format(c.getTime()));
		} catch (ParseException e) {
			dateTimeRow.setValue("");
		}
	}
}
