/*
 * Lists customers and lets the user choose a visit date for one of them through a date dialog. The
 * chosen date and the row it belongs to (index) are stored once for the whole adapter. Picking in
 * a second row moves the date there, and the first row goes back to the prompt. After a pick the
 * adapter redraws the rows and then passes the customer and the date text to the listener.
 * setIndex lets the owner move or clear the marked row.
 */
package wa.android.yonyoucrm.tempvisit.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.CustomerVO;

/**
 * The customers of a temporary visit: name, address and distance, and a button that picks the date
 * of the visit. The row of the last pick (index) shows its date; the pick goes to the listener.
 */
public class MTempVisitAdapter extends BaseAdapter {

	public interface DateOnClickInterface {
		void DateOnClick(CustomerVO customerVO, String date);
	}

	private final ArrayList<CustomerVO> list;
	private final Context context;
	private final DateOnClickInterface listener;
	private int index = -1;
	private String date;

	public MTempVisitAdapter(ArrayList<CustomerVO> list, Context context, DateOnClickInterface listener) {
		this.list = list;
		this.context = context;
		this.listener = listener;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every view in it is set again below.
		View row = convertView != null ? convertView : View.inflate(context, R.layout.tempvisit_item, null);
		final CustomerVO customer = list.get(position);
		((TextView) row.findViewById(R.id.tempvisit_item_name)).setText(customer.getName());
		// No address gives an empty text; with a distance of "120" the line becomes the address,
		// two spaces and "120m".
		String where = customer.getAddress() == null ? "" : customer.getAddress();
		if (customer.getDistance() != null) {
			where = where + "  " + customer.getDistance() + "m";
		}
		((TextView) row.findViewById(R.id.tempvisit_item_address)).setText(where);
		Button pick = (Button) row.findViewById(R.id.tempvisit_item_date);
		pick.setText(position == index ? date : context.getString(R.string.tempvisit_pick));
		// The listener is replaced on every bind so it captures this row's position and customer,
		// not those of the row the view was recycled from.
		pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar today = Calendar.getInstance();
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months count from 0, hence the +1: month 11 becomes "12", and
						// single digits are padded, so day 5 becomes "05".
						date = String.format("%04d-%02d-%02d", year, month + 1, day);
						index = position;
						// Redrawing before calling the listener puts the prompt back on the row
						// that held the date before.
						notifyDataSetChanged();
						listener.DateOnClick(customer, date);
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		return row;
	}
}
