/*
 * Shows a record's comment fragment. The record's id, function and name come from the launching
 * intent, every comment is listed, and the send box appears only when "isadd" is true. Every touch
 * on the screen first passes through the fragment so it can hide the keyboard.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.comment.CommentListFragment;

/**
 * All the comments of a record ("objectid", "funinfo", "name"), with the send box when "isadd".
 */
public class CommentListActivity extends BaseActivity {

	private CommentListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		setCommonTitle(R.string.comment_list_title);
		// Integer.MAX_VALUE as the show count lifts any cap on how many comments are listed.
		fragment = CommentListFragment.build(this, R.id.comment_list_fragment,
				new CommentListFragment.CommentSettingConfig().setShowCount(Integer.MAX_VALUE)
						.setHasSend(getIntent().getBooleanExtra("isadd", false)));
		fragment.setName(getIntent().getStringExtra("name"));
		fragment.setBusinessContext(getIntent().getStringExtra("objectid"),
				(FunInfoVO) getIntent().getSerializableExtra("funinfo"));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		fragment.hideKeyBoardForBlank(ev);
		return super.dispatchTouchEvent(ev);
	}
}
