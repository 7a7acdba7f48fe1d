/*
 * Lists comments. getView inflates fragment_comment_item for new rows and hands each row and its
 * comment to CommentListFragment.showComment, which fills it in. setmComments only swaps the list;
 * the caller has to call notifyDataSetChanged for the list to redraw.
 */
package wa.android.yonyoucrm.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import wa.android.yonyoucrm.R;

/**
 * The comment rows of a plain list, drawn as CommentListFragment draws its rows.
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
		// The list must not be null, or every count query throws.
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
		// Inflated with no parent, so the parent's layout params are not applied to the row's
		// root.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.fragment_comment_item, null);
		CommentListFragment.showComment(view, mComments.get(position));
		return view;
	}
}
