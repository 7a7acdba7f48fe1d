package wa.android.yonyoucrm.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.yonyoucrm.R;

/**
 * The comment rows of a plain list: writer, text and time.
 */
public class CommentAdapter extends BaseAdapter {

	private final Context context;
	private List<CommentVO> mComments;

	public CommentAdapter(Context context, List<CommentVO> comments) {
		this.context = context;
		this.mComments = comments;
	}

	public void setmComments(List<CommentVO> comments) {
		this.mComments = comments;
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.fragment_comment_item, null);
		CommentVO vo = mComments.get(position);
		((TextView) view.findViewById(R.id.comment_item_name)).setText(vo.getName());
		((TextView) view.findViewById(R.id.comment_item_comment)).setText(vo.getComment());
		((TextView) view.findViewById(R.id.comment_item_time)).setText(vo.getTime());
		return view;
	}
}
