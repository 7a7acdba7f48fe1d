/*
 * A fixed adapter of 27 entries: position i shows the i-th entry of ALPHAS, and its id is i.
 * getView reuses the TextView it is given and only resets its text.
 */
package wa.android.crm.contact.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The letter index beside the contact list: A to Z, then "#" for names under no letter.
 */
public class PhoneContactAlphaAdapter extends BaseAdapter {
	/**
	 * The order sets the positions: 0 to 25 are A to Z and 26 is "#".
	 */
	private static final String[] ALPHAS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private Context mContext;

	public PhoneContactAlphaAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return ALPHAS.length;
	}

	@Override
	public Object getItem(int position) {
		return ALPHAS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view must be a TextView made by this adapter. New ones are centred with text
		// size 11.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(11);
		}
		view.setText(ALPHAS[position]);
		return view;
	}
}
