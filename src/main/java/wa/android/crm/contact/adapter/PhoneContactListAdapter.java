/*
 * Supplies rows of name, number and letter header for the contact list, and builds the
 * letter-to-row index the activity uses for its side bar. The index is filled inside getView, so
 * it holds only letters whose first row has been drawn at least once.
 */
package wa.android.crm.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.contact.vo.PhoneContactVO;
import wa.android.yonyoucrm.R;

public class PhoneContactListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PhoneContactVO> mList;
	/**
	 * Letter to first row with that letter; nothing here clears it, setList included.
	 */
	private Map<String, Integer> mAlphaIndexer;

	public PhoneContactListAdapter(BaseActivity context, List<PhoneContactVO> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		mAlphaIndexer = new HashMap<String, Integer>();
	}

	public void setList(List<PhoneContactVO> list) {
		this.mList = list;
	}

	public Map<String, Integer> getAlphaList() {
		return mAlphaIndexer;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		PhoneContactVO contactVO = mList.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.phone_contact_list_item, null);
			holder.mFirstAlphaView = (TextView) convertView.findViewById(R.id.first_alpha);
			holder.mNameView = (TextView) convertView.findViewById(com.yonyou.utils.R.id.name);
			holder.mNumberView = (TextView) convertView.findViewById(R.id.number);
			// The holder is kept as the tag so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mFirstAlphaView.setText(contactVO.getFirstHeadLetter());
		holder.mNameView.setText(contactVO.getName());
		holder.mNumberView.setText(contactVO.getPhoneNum());

		// A row shows its header only when it starts a section: for letters A, A, B, rows 0 and 2
		// show headers and record A→0 and B→2, while row 1 hides its header.
		boolean flag = false;
		if (position > 0) {
			String currentAlpha = contactVO.getFirstHeadLetter();
			String previousAlpha = mList.get(position - 1).getFirstHeadLetter();
			flag = currentAlpha.equals(previousAlpha);
		}
		if (position == 0 || !flag) {
			mAlphaIndexer.put(contactVO.getFirstHeadLetter(), position);
			holder.mFirstAlphaView.setVisibility(View.VISIBLE);
		} else {
			holder.mFirstAlphaView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class Holder {
		TextView mFirstAlphaView;
		TextView mNameView;
		TextView mNumberView;
	}
}
