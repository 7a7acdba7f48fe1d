/*
 * Builds one row view per PreFabricatedInputInfoVO in the constructor and keeps each row in a
 * ViewHolder with its itemKey and isEmpty flag. getView hands back the stored row rather than a
 * recycled one, so text typed into an EditText stays with its input while rows scroll. Callers
 * read the inputs back through getViewHolders.
 */
package wa.android.crm.customer.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.PreFabricatedInputInfoVO;

/**
 * The account form's inputs, one row each (label and text box), all built at once so that
 * getViewHolders() holds every input whether it is on screen or not.
 */
public class EditListViewAdapter extends BaseAdapter {

	public static class ViewHolder {
		String isEmpty;
		EditText editText;
		TextView textView;
		String itemKey;
		View view;
	}

	/**
	 * Holds one holder per input, in the order of the list it was built from. A position in
	 * getView indexes this list directly.
	 */
	private final List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

	public EditListViewAdapter(Context context, List<PreFabricatedInputInfoVO> list) {
		for (PreFabricatedInputInfoVO vo : list) {
			ViewHolder holder = new ViewHolder();
			holder.view = View.inflate(context, R.layout.customer_account_edit_item, null);
			holder.textView = (TextView) holder.view.findViewById(R.id.account_item_name);
			holder.editText = (EditText) holder.view.findViewById(R.id.account_item_edit);
			holder.textView.setText(vo.getName());
			holder.itemKey = vo.getKey();
			holder.isEmpty = vo.getIsempty();
			viewHolders.add(holder);
		}
	}

	public List<ViewHolder> getViewHolders() {
		return viewHolders;
	}

	@Override
	public int getCount() {
		return viewHolders.size();
	}

	@Override
	public Object getItem(int position) {
		return viewHolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewHolders.get(position).view;
	}
}
