/*
 * Shows the comment list for one business object, lets the user post a comment or a reply with an
 * optional star rating, and deletes comments the server marks as deletable. A static build method
 * puts the fragment into a container. The host then gives it the object id and function info, and
 * on the first onResume the fragment starts a one-shot location fix, asks CommentProvider for the
 * list and wires up the send area. Provider replies come back as messages to the shared handler.
 * The handler fills either a ListView (plain or pull-to-refresh) or a hand-built stack of row
 * views when the fragment sits inside an outer ScrollView. Fields such as clientid,
 * clickedCommentPosition and the pull flags carry state from a user action to the handler's reply,
 * and CommentSettingConfig decides which parts are active.
 */
package wa.android.yonyoucrm.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.poisearch.PoiResult;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.relatedobject.activity.CommentListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.location.MapUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.WALoadListView;
import wa.android.yonyoucrm.vo.GpsInfoVO;

public class CommentListFragment extends Fragment
{
	/**
	 * The text watcher in initSendView cuts any longer input back to its first 200 characters.
	 */
	private static final int charCount = 200;   //一条评论最大字数
	/**
	 * Values of msg.what that the handler switches on; the provider is built with this handler, so
	 * its replies are matched against these codes.
	 */
	public static final int FLAG_REQUEST_FAILED = 1;
	public static final int FLAG_GETCOMMENTLIST_OK = 2;
	public static final int FLAG_DELCOMMENT_OK = 3;
	public static final int FLAG_SAVECOMMENT_OK = 4;
	/**
	 * Page size used to detect the end of pull-up loading: a returned page with fewer than 25
	 * comments switches further loading off.
	 */
	private static final int refreshCount = 25;
	
	/**
	 * Holds the title and the list, and stays INVISIBLE until the first list reply arrives.
	 */
	private LinearLayout mLinearLayoutDown;
	/**
	 * The send area. It is given by the host through setSendViewContainer or, failing that, looked
	 * up in the activity by initSendView.
	 */
	private LinearLayout mLinearLayoutUp;
	private TextView mTitle;
	private LinearLayout mListContainer;
	private RelativeLayout mRatingBarContainer;
	private CustomRatingBar mRatingBar;
	private EditText mEditSend;
	private Button mButtonSend;
	private Button mButtonMore;
	/**
	 * Star count taken from the rating bar, 0 after a reset; it is sent with a comment only when
	 * above 0.
	 */
	private int mScore;
	private CommentListVO comments;
	private CommentAdapter adapter;
	private ListView mList;
	/**
	 * Set by the refresh listener just before a request, so the handler knows whether to replace
	 * the list or append the page; cleared once handled or on failure.
	 */
	private boolean bIsDownPull;
	private boolean bIsUpPull;
	
	/**
	 * Index into comments' list: the reply target when sending, and the row to remove when a
	 * delete succeeds.
	 */
	private int clickedCommentPosition = -1;  // 当前点击的评论条
	private CommentProvider provider;
	/**
	 * Nonzero while a save or delete is in flight. It is set from System.currentTimeMillis() and
	 * sent as the client id; while it is nonzero, further taps send nothing. Success and failure
	 * both set it back to 0.
	 */
	private long clientid = 0;  // 与服务器交互的Id， 类似KEY
	/**
	 * Kept up to date by the global layout listener registered in onCreateView.
	 */
	private boolean bIsKeyBoardUp = false;
	/**
	 * Set in onCreateView so that onResume loads data and wires the send area once for each
	 * created view.
	 */
	private boolean bIsFirstCreated;
	
	private FunInfoVO funInfo; 
	private String id;
	private String name;
	private GpsInfoVO gpsInfo = new GpsInfoVO();
	
	private List<ParamItem> paramitemlist;
	
	/**
	 * Set when a tap opens the keyboard for a reply, so the next keyboard-hidden layout pass keeps
	 * the reply hint instead of restoring the default one; cleared in that pass.
	 */
	private boolean bIsListClicked;
	
	private boolean bIsSaved;  // 评论已保存，下一次列表加载清空输入框
	
	/**
	 * Each branch hides the progress shown when its request started, except save success, which
	 * starts a list reload and leaves the progress for that reload's reply to close.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case FLAG_GETCOMMENTLIST_OK : // 获取评论成功
				{
					((BaseActivity) getParentActivity()).hideProgress();
					// After a send, the list reload arrives here, so the input box is cleared only
					// once the server has accepted the comment. Other loads keep what is typed.
					if (bIsSaved) // 如果是发表，清空输入框
					{
						bIsSaved = false;
						if (mEditSend != null)
							mEditSend.setText("");
					}

					// Becomes true only in non-refreshing "more" mode when the server sent more
					// than showCount comments; with showCount 3 and 5 comments, 3 rows and a more
					// button are shown.
					boolean bIsShowMore = false;
					
					// 如果需要详细的评论列表
					CommentListVO tempComments = (CommentListVO) msg.obj;
					if (!config.isRefresh() && config.isMore())   
					{
						// 判断有没有更多评论
						List<CommentVO> commentlist = tempComments.getCommentlist();
						if (commentlist.size() > config.getShowCount())
							bIsShowMore = true;
					}
					
					// 如果外部嵌套了ScrollView
					if (config.isOutSideScrollView())
					{
						// In ScrollView mode the rows are rebuilt from scratch each time as pairs
						// of row view and divider. The last row gets a zero-height divider unless
						// the more button follows it.
						int length;
						// 先清空所有布局
						mListContainer.removeAllViews();
						// 根据有无更多获取当要显示的数量
						if (bIsShowMore)
							length = config.getShowCount();
						else
							length = tempComments.getCommentlist().size();
						// 显示每一个评论条
						for (int i = 0; i < length; i++)
							addListViewItem(tempComments, i , (i != length - 1) || bIsShowMore);
						// 保存评论数据
						comments = tempComments;
					}
					else
					{
						// 如果可以刷新
						if (config.isRefresh())
						{
							// 如果是下拉刷新
							if (bIsDownPull)
							{
								// Pull-down replaces the whole list and turns loading back on if
								// an earlier short page had switched it off.
								comments = tempComments; // 直接取服务端数据
								((WALoadListView) mList).setCanLoad(true); // 设置可以再次加载
								// 重置下拉刷新标志
								bIsDownPull = false;
								((WALoadListView) mList).onRefreshComplete();
							}
							else if (bIsUpPull) //如果是上拉刷新
							{
								// A page shorter than refreshCount is taken to be the last one.
								// Further pull-up loading is switched off until the next pull-down
								// turns it back on.
								if (tempComments.getCommentlist().size() < refreshCount)
								{
									((WALoadListView) mList).setCanLoad(false);
								}
								// mergeComments joins the comments already held with the newly
								// fetched page.
								comments = CommentListVO.mergeComments(comments, tempComments); // 拼接数据
		
								// 重置上拉刷新标志
								bIsUpPull = false;
								((WALoadListView) mList).onRefreshComplete();
							}
							else  //点击发表评论
							{
								// With neither pull flag set, the reload came from onResume or a
								// send, so the list is replaced.
								comments = tempComments;
							}
						}
						else
						{
							comments = tempComments;
						}
						// 如果列表不存在，新建并添加数据
						if (adapter == null)
						{
							// The adapter is created once and later only given a new list; subList
							// caps what is shown at showCount in "more" mode.
							adapter = new CommentAdapter(getParentActivity(), bIsShowMore ? comments.getCommentlist().subList(0, config.getShowCount()) : comments.getCommentlist());
							mList.setAdapter(adapter);
						}
						else
						{
							adapter.setmComments(bIsShowMore ? comments.getCommentlist().subList(0, config.getShowCount()) : comments.getCommentlist());
							adapter.notifyDataSetChanged();
						}
					}
					// Called in both modes so the more button is shown, re-added or hidden to
					// match bIsShowMore.
					addMoreButton(bIsShowMore);
					if (comments != null && comments.getCommentlist().size() > 0
							&& config.hasTitle())
					{
						// In "more" mode the title shows a fixed text instead of a count, because
						// only part of the list is on screen.
						if (config.isMore())
						{
							 String strShow = getResources().getString(R.string.comment_btn_text);
							 setCommentTitle(strShow);
						}
						else
							setCommentTitle(comments.getCommentlist().size());
					}
					else
					{
						mTitle.setVisibility(View.GONE);
					}
					// 显示评论布局
					mLinearLayoutDown.setVisibility(View.VISIBLE);
					// The send area is shown only when hasSend is set, and it may be null when
					// sending is off.
					if (mLinearLayoutUp != null)
					{
						if (config.hasSend())
						{
							mLinearLayoutUp.setVisibility(View.VISIBLE);
						}
						else
						{
							mLinearLayoutUp.setVisibility(View.GONE);
						}
					}
					
					break;
				}

				// clickedCommentPosition was set by the confirm button of the delete dialog, and
				// it is the row removed here.
				case FLAG_DELCOMMENT_OK : // 删除评论成功
				{
					((BaseActivity) getParentActivity()).hideProgress();
					// 从返回的数据中删除
					comments.getCommentlist().remove(clickedCommentPosition);
					// 重置评论总数
					if (comments != null && comments.getCommentlist().size() > 0 && config.hasTitle())
					{
						if(config.isMore())
						{
							String strShow = getResources().getString(R.string.comment_btn_text);
							setCommentTitle(strShow);
						}
						else
							setCommentTitle(comments.getCommentlist().size());
					}
					else
					{
						mTitle.setVisibility(View.GONE);
					}
					boolean bIsShowMore = false;
					// 判断是否有更多，如果不可刷新且需要更多
					if (!config.isRefresh() && config.isMore())
					{
						// In non-refreshing "more" mode the button is taken out first;
						// addMoreButton below re-adds it when needed, so it always ends up after
						// the rows.
						if (mButtonMore != null)
							mListContainer.removeView(mButtonMore);
						if (comments.getCommentlist().size() > config.getShowCount())
							bIsShowMore = true;
					}

					if (config.isOutSideScrollView())
					{
						// Each comment takes two children (row, then divider), so row n starts at
						// child 2n; deleting position 1 removes children 2 and 3.
						mListContainer.removeViews(clickedCommentPosition * 2, 2);
						// Rows after the removed one shift down by one, so their tags, which the
						// click listeners read as the index, are renumbered; count is the number
						// of rows left.
						int count = mListContainer.getChildCount() / 2;
						for (int i = clickedCommentPosition; i < count; i++)
						{
							mListContainer.getChildAt(i * 2).setTag(i);
						}
						// The visible window lost a row while more comments remain, so the comment
						// now at index showCount-1 is appended. With showCount 3 and 5 comments,
						// deleting index 0 leaves 4 comments, 2 rows, and comment 2 gets added.
						if (bIsShowMore)
						{
							addListViewItem(comments, config.getShowCount() - 1 , bIsShowMore);
						}
					}
					else
					{
						adapter.setmComments(bIsShowMore ? comments.getCommentlist().subList(0, config.getShowCount()) : comments.getCommentlist());
						adapter.notifyDataSetChanged();
					}
					addMoreButton(bIsShowMore);
					// Clearing these allows the next save or delete and drops the selection.
					clientid = 0;
					clickedCommentPosition = -1;
					break;
				}

				case FLAG_SAVECOMMENT_OK : // 保存评论成功
				{
					// Puts back the default hint, since a reply hint ("reply to ...") may still be
					// showing.
					if (config.hasSend())
						mEditSend.setHint(getResources().getString(R.string.comment_edit_hint));
					// Marks the reload started below, so its reply clears the input box.
					bIsSaved = true;
					provider.getCommentList(id, funInfo);
					//重置全局变量
					clientid = 0;
					clickedCommentPosition = -1;
					break;
				}

				case FLAG_REQUEST_FAILED : // 请求失败
				{
					((BaseActivity) getParentActivity()).hideProgress();
					// The refresh indicator is stopped only when a pull started the request.
					if (config.isRefresh() && (bIsDownPull || bIsUpPull))
						((WALoadListView) mList).onRefreshComplete();
					// Clearing clientid here keeps a failed save or delete from blocking the next
					// attempt.
					resetAllStates();
					ToastUtil.toast(getParentActivity(), msg.obj.toString());
					break;
				}
				default :
				{
					super.handleMessage(msg);
					break;
				}
			}
		}
	};
	/**
	 * Created in requestLocation; the client is destroyed after the first fix or when the view is
	 * destroyed.
	 */
	private MapUtil mapUtil;
	private AMapLocationClient mlocationClient;


	/*
	 *  静态build方法    在Activity中使用 
	 *   param ：1 Activity     2 layout id
	 */
	public static CommentListFragment build(FragmentActivity activity, int resourceId)
	{
		return build(activity, resourceId, null);
	}
	
	/*
	 *  静态build方法（带参数）    在Activity中使用 
	 *   param ：1 Activity     2 layout id      3 参数config
	 */
	public static CommentListFragment build(FragmentActivity activity, int resourceId, CommentSettingConfig config)
	{
		// Replaces whatever is in the container resourceId with a new fragment, using
		// commitAllowingStateLoss so it also works after the activity saved its state. The commit
		// runs later, so setBusinessContext can still be called on the returned fragment. Returns
		// null if anything throws.
		CommentListFragment commentFragment = null;
		try
		{
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			commentFragment = new CommentListFragment();
			if (config != null)
				commentFragment.setConfig(config);
			transaction.replace(resourceId, commentFragment);
			transaction.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			commentFragment = null;
			e.printStackTrace();
		}
		return commentFragment;
	}
	
	/*
	 *  静态build方法（带参数）    在Fragment中使用 
	 *   param ：1 Fragment     2 layout id      3 参数config
	 */
	public static CommentListFragment build(Fragment fragment, int resourceId, CommentSettingConfig config)
	{
		// Uses the host fragment's child fragment manager. The transaction is committed only when
		// the host is attached to an activity; otherwise the new fragment is returned but not
		// added.
		CommentListFragment commentFragment = null;
		try 
		{
			FragmentManager fm = fragment.getChildFragmentManager();
			commentFragment = new CommentListFragment();
			if (config != null)
				commentFragment.setConfig(config);
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(resourceId, commentFragment);
			if (fragment.getActivity() != null)
				transaction.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			commentFragment = null;
			e.printStackTrace();
		}
		return commentFragment;
	}
	
	
	/*
	 *  添加评论条
	 *  param：1 评论数据     2 需要添加的位置下标     3 是否显示底部分割线
	*/
	private void addListViewItem(CommentListVO comments, final int position ,boolean hasDivider)
	{
		// Builds one row, tags it with its index for the listeners, and appends it and a divider
		// to mListContainer. The strict row/divider alternation is what the delete branch's index
		// arithmetic relies on.
		CommentVO commentVO = comments.getCommentlist().get(position);
		
		View view = View.inflate(getParentActivity(), R.layout.fragment_comment_item, null);
		
		// 保存下标
		view.setTag(position);
		
		// 是否需要回复
		if(config.isNewReply() && config.hasSend())		
		{
			//单击监听
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads the tag, not the captured position, because a delete renumbers the
					// tags of later rows.
					Integer position = (Integer) v.getTag();
					onListItemClicked(position);
				}
			});
		}

		//是否要删除评论
		if (config.isDelete())
		{
			view.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					Integer position = (Integer) v.getTag();
					onListItemLongClicked(position);
					// Returning false lets a click follow the long press; onListItemClicked uses
					// bIsListLongClicked to ignore that click.
					return false;
				}
			});
		}
		showComment(view, commentVO);
		
		// 添加到父布局
		mListContainer.addView(view);
		
		// 添加分割线
		LinearLayout linearLayout = new LinearLayout(getParentActivity());
		linearLayout.setBackgroundColor(getResources().getColor(R.color.gray_d9d9d9));
		// A zero-height divider still counts as a child, so every row keeps exactly two children.
		if (hasDivider)
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		else
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mListContainer.addView(linearLayout);
	}
	
	/*
	 *  显示评论条的内容：回复时的回复人，星级（CommentAdapter 也用它）
	 */
	static void showComment(View view, CommentVO commentVO)
	{
		// Fills a row from a CommentVO. The reply label and reply name show only when replyname is
		// non-null, and the score is drawn as five stars.
		boolean bHasReply;
		TextView name = (TextView) view.findViewById(R.id.comment_item_name);
		TextView reply = (TextView) view.findViewById(R.id.comment_item_reply);
		TextView replyname = (TextView) view.findViewById(R.id.comment_item_replyname);
		TextView comment = (TextView) view.findViewById(R.id.comment_item_comment);
		TextView time = (TextView) view.findViewById(R.id.comment_item_time);

		ImageView[] stars =
		{
				(ImageView) view.findViewById(R.id.comment_item_star1),
				(ImageView) view.findViewById(R.id.comment_item_star2),
				(ImageView) view.findViewById(R.id.comment_item_star3),
				(ImageView) view.findViewById(R.id.comment_item_star4),
				(ImageView) view.findViewById(R.id.comment_item_star5) };
		// 判断该评论是否为回复
		bHasReply = commentVO.getReplyname() != null;
		
		// 设置信息
		name.setText(commentVO.getName());
		if (bHasReply)
		{
			reply.setVisibility(View.VISIBLE);
			replyname.setVisibility(View.VISIBLE);
			replyname.setText(commentVO.getReplyname());
		}
		else
		{
			reply.setVisibility(View.GONE);
			replyname.setVisibility(View.GONE);
		}
		
		time.setText(commentVO.getTime());
		comment.setText(commentVO.getComment());
		
		// 设置星级
		int score = 0;
		// A null or empty score means no stars. "3" makes stars 1 to 3 golden and 4 to 5 silver;
		// values of 5 or more light all five.
		if (commentVO.getScore() != null
				&& !commentVO.getScore().equals(""))
			score = Integer.parseInt(commentVO.getScore());
		for (int j = 0; j < 5; j++)
		{
			if (j < score)
				stars[j].setImageResource(R.drawable.list_ic_star_golden);
			else
				stars[j].setImageResource(R.drawable.list_ic_star_silver);
		}
	}
	
	/**
	 * Fluent settings: each setter returns this, so calls can be chained before the config is
	 * passed to build or setConfig.
	 */
	static public class CommentSettingConfig
	{
		/**
		 * Every fragment built without its own config holds this same instance, so setters called
		 * through getConfig() on such a fragment change it for all of them.
		 */
		private static CommentSettingConfig defaultConfig =  new CommentSettingConfig();
		
		private boolean mIsMore;
		private boolean mHasSendBtn;
		private boolean mIsRefresh;
		private boolean mIsDelete;
		private boolean mIsNewReply;
		private boolean mIsOutSideScrollView;
		private int nShowCount;
		private boolean mHasTitle;
		
		/**
		 * Defaults: a plain ListView, send area on, delete and reply on, title on; showCount 3
		 * only matters in "more" mode.
		 */
		public CommentSettingConfig()
		{
			mIsMore = false;
			mHasSendBtn = true;
			mIsRefresh = false;
			mIsDelete = true;
			mIsNewReply = true;
			mIsOutSideScrollView = false;
			nShowCount = 3;
			mHasTitle = true;
		}
		
		public CommentSettingConfig setHasSend(boolean hasSend)
		{
			this.mHasSendBtn = hasSend;
			return this;
		}
		
		public CommentSettingConfig setHasTitle(boolean hasTitle)
		{
			this.mHasTitle = hasTitle;
			return this;
		}
		
		public boolean isMore()
		{
			return mIsMore;
		}
		public CommentSettingConfig setMore(boolean isMore)
		{
			this.mIsMore = isMore;
			return this;
		}
		public boolean hasSend()
		{
			return mHasSendBtn;
		}
		public boolean isRefresh()
		{
			return mIsRefresh;
		}
		public CommentSettingConfig setRefresh(boolean isRefresh)
		{
			this.mIsRefresh = isRefresh;
			return this;
		}
		public boolean isDelete()
		{
			return mIsDelete;
		}
		public CommentSettingConfig setDelete(boolean isDelete)
		{
			this.mIsDelete = isDelete;
			return this;
		}
		public boolean isNewReply()
		{
			return mIsNewReply;
		}
		public CommentSettingConfig setNewReply(boolean isNewReply)
		{
			this.mIsNewReply = isNewReply;
			return this;
		}
		public int getShowCount()
		{
			return nShowCount;
		}
		public CommentSettingConfig setShowCount(int showCount)
		{
			this.nShowCount = showCount;
			return this;
		}
		public boolean isOutSideScrollView()
		{
			return mIsOutSideScrollView;
		}
		public CommentSettingConfig setOutSideScrollView(boolean isOutSideScrollView)
		{
			this.mIsOutSideScrollView = isOutSideScrollView;
			return this;
		}
		
		public boolean hasTitle()
		{
			return mHasTitle;
		}
	}
	private CommentSettingConfig config;
	
	public CommentListFragment()
	{
		config = CommentSettingConfig.defaultConfig;
	}
	
	public CommentSettingConfig getConfig()
	{
		return config;
	}

	public void setConfig(CommentSettingConfig config)
	{
		this.config = config;
	}
	
	/**
	 * Must be called before the first onResume, because the first list request uses id and
	 * funInfo.
	 */
	public void setBusinessContext(String id, FunInfoVO funInfo)
	{
		this.id = id;
		this.funInfo = funInfo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_comment_list, null);
		mLinearLayoutDown = (LinearLayout) view.findViewById(R.id.comment_linearlayout_down);
		mTitle = (TextView) view.findViewById(R.id.comment_title);
		mListContainer = (LinearLayout) view.findViewById(R.id.comment_list_container);
		
		// 获取Activity的根布局
		final RelativeLayout relativeLayoutRootView = (RelativeLayout) getParentActivity().findViewById(R.id.relativelayout_rootview);
		// 注册GlobalLayoutListener  当某一个试图的可视状态发生变化会被回调
		relativeLayoutRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				// For example, a window root of 1920 and a view of 1100 give a difference of 820,
				// which is 100 or more, so the keyboard counts as up.
				int heightDiff = relativeLayoutRootView.getRootView().getHeight() - relativeLayoutRootView.getHeight();
				// 当可视状态高度改变应大于100，说明软键盘被显示出来
				if (heightDiff >= 100)
				{
					bIsKeyBoardUp = true;
				}
				else // 如果键盘隐藏，就让评论框的提示文字设置为默认的
				{
					bIsKeyBoardUp = false;
					// When the keyboard hides, the default hint comes back only if the box is
					// empty and no list tap just opened it for a reply.
					if (!bIsListClicked && config.hasSend())
					{
						if (mEditSend != null && mEditSend.getText().toString().equals(""))
							mEditSend.setHint(getResources().getString(R.string.comment_edit_hint));
					}
					bIsListClicked = false;
				}
			}
		});
		// The provider is given the handler, so every reply comes back through handleMessage.
		provider = new CommentProvider((BaseActivity)getParentActivity(), handler);
		bIsFirstCreated = true;
		initView();
		return view;
	}

	/**
	 * 初始化列表控件
	 */
	public void initView()
	{
		mLinearLayoutDown.setVisibility(View.INVISIBLE);
		// ScrollView mode has no ListView at all; the handler adds rows to mListContainer by hand.
		if (!config.isOutSideScrollView())  // 外部不嵌套ScrollView
		{
			// 需要刷新的话   列表为WALoadListView
			if (config.isRefresh())
				mList = new WALoadListView(getParentActivity());
			else
				mList = new ListView(getParentActivity());
			mList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mListContainer.addView(mList);
	
			// 需要回复的话   监听列表的点击事件
			if (config.isNewReply()  && config.hasSend())
			{
				mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						onListItemClicked(position);
					}
				});
			}
			
			// 如果是删除模式, 设置长按删除监听器
			if (config.isDelete())
			{
				mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
					{
						onListItemLongClicked(position);
						return false;
					}
				});
			}
	
			// 如果配置允许刷新
			if (config.isRefresh() && mList instanceof WALoadListView)
			{
				((WALoadListView) mList).setOnRefreshListener(new WALoadListView.OnRefreshListener()
				{
					@Override
					public void onUpRefresh()
					{
						bIsDownPull = false;
						bIsUpPull = true;
						provider.getCommentList(id, funInfo);
					}
	
					@Override
					public void onDownRefresh()
					{
						bIsDownPull = true;
						bIsUpPull = false;
						provider.getCommentList(id, funInfo);
					}
				});
			}
			
			// 监听滚动状态
			mList.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				// Scrolling while the keyboard is up cancels any reply in progress: the keyboard
				// hides, the selection clears and the rating bar disappears.
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					//如果需要发表
					if (bIsKeyBoardUp && config.hasSend())
					{
						//隐藏键盘
						InputMethodManager inputMethodManager = (InputMethodManager) getParentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(mEditSend.getWindowToken(), 0);
						clickedCommentPosition = -1;
						//清楚当前焦点
						mEditSend.clearFocus();
						if(mRatingBarContainer != null)
							mRatingBarContainer.setVisibility(View.GONE);
					}
				}
	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{	
				}
			});
		}
	}
	
	/**
	 * 根据是否有更多添加更多按钮
	 * param：是否有更多
	 */
	public void addMoreButton(boolean isMore)
	{
		// The button is created once and kept. Later calls re-add it only when something has taken
		// it out of the layout.
		if (isMore)
		{
			if (mButtonMore == null)
			{
				mButtonMore = new Button(getParentActivity());
				mButtonMore.setText(getResources().getString(R.string.comment_btn_more));
				mButtonMore.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				mButtonMore.setBackgroundColor(getResources().getColor(R.color.white));
				mButtonMore.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL );
				mButtonMore.setTextColor(Color.rgb(102, 102, 102));
				mButtonMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				mButtonMore.setPadding((int)getResources().getDimension(R.dimen.padding_large),
						(int)getResources().getDimension(R.dimen.padding_large),
						0,(int)getResources().getDimension(R.dimen.padding_large));
				mListContainer.addView(mButtonMore);
				
				mButtonMore.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						// CommentListActivity receives the object id, function info, display name
						// and whether adding comments is allowed.
						intent.putExtra("objectid", id);
						intent.putExtra("funinfo", funInfo);
						intent.putExtra("name", name);
						intent.putExtra("isadd", config.hasSend());
						intent.setClass(getParentActivity(), CommentListActivity.class);
						startActivity(intent);
					}
				});
			}
			else
			{
				// 按钮已在布局中时不重复添加
				if (mButtonMore.getParent() == null)
					mListContainer.addView(mButtonMore);
			}
			mButtonMore.setVisibility(View.VISIBLE);
		}
		else
		{
			if (mButtonMore != null)
				mButtonMore.setVisibility(View.GONE);
		}
	}
	
	// 设置发表评论的布局
	public void setSendViewContainer(LinearLayout linearLayout)
	{
		// Takes effect only if called before the first onResume, when initSendView looks up the
		// input, button and rating bar inside this layout.
		mLinearLayoutUp = linearLayout;
	}
	
	/**
	 * 初始化评论布局中的方法
	 */
	private void initSendView()
	{
		// Runs once from onResume; when hasSend is off, none of the send views or listeners are
		// set up.
		if (config.hasSend())
		{
			if (mLinearLayoutUp == null)
			{
				mLinearLayoutUp = (LinearLayout) getParentActivity().findViewById(R.id.comment_send_linearlayout_up);
			}
			mRatingBarContainer = (RelativeLayout) mLinearLayoutUp.findViewById(R.id.comment_rating_bar_container);
			mRatingBar = (CustomRatingBar) mLinearLayoutUp.findViewById(R.id.comment_rating_bar);
			mEditSend = (EditText) mLinearLayoutUp.findViewById(R.id.comment_send_edittext_send);
			mButtonSend = (Button) mLinearLayoutUp.findViewById(R.id.comment_send_button_send);
			
			if (mRatingBar != null)
			{
				mRatingBar.setOnCustomRatingBarChangeListener(new CustomRatingBar.OnCustomRatingBarChangeListener()
				{
					@Override
					public void onResetRating(CustomRatingBar ratingBar, float rating)
					{
						mScore = 0;
					}
	
					@Override
					public void onRatingChanged(CustomRatingBar ratingBar, float rating)
					{
						// The rating is truncated, so 3.5 becomes 3 stars.
						mScore = (int) rating;
					}
				});
			}
			
			mEditSend.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// 如果按回退键，
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// 如果星级不为空，则隐藏星级
						if(mRatingBarContainer != null)
							mRatingBarContainer.setVisibility(View.GONE);
					}
					// Returning false lets the back key carry on to its normal handling after the
					// rating bar is hidden.
					return false;
				}
			});
		}
		// 没有发表评论的布局时，下面的输入框和按钮都不存在
		if (!config.hasSend())
			return;
		
		mEditSend.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// 如果超过最大字数，提示并截取前面字数
				int len = s.length();
				// Pasting 250 characters keeps the first 200; setText calls this watcher again
				// with length 200, which passes.
				if (len > charCount)
				{
					ToastUtil.toast(getParentActivity(), getResources().getString(R.string.comment_charmore_tip));
					mEditSend.setText(s.subSequence(0, charCount));
					mEditSend.setSelection(charCount);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		mEditSend.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// 如果手指离开屏幕
					case MotionEvent.ACTION_UP:
						// 如果点击所用时间小于300毫秒，当做用户点击，
						if (event.getEventTime() - event.getDownTime() < 300)
						{
							// 评论星级, 如果星级存在将其显示出来
							if(mRatingBarContainer != null)
								mRatingBarContainer.setVisibility(View.VISIBLE);
						}
						break;
					default :
						break;
				}
				return false;
			}
		});

		mButtonSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = mEditSend.getText().toString();
				// 如果输入框为空，提示空
				if (content.equals(""))
				{
					ToastUtil.toast(getParentActivity(), getResources().getString(R.string.comment_empty_tip));
				}
				else
				{
					// 如果输入框有焦点，隐藏软键盘，清楚焦点
					if (mEditSend.hasFocus())
					{
						mEditSend.clearFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getParentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(mEditSend.getWindowToken(), 0);
						
						//隐藏星级评论
						if(mRatingBarContainer != null)
							mRatingBarContainer.setVisibility(View.GONE);
					}
					
					// 如果客户端Id为0，说明是新的评论事件
					if (clientid == 0)
					{
						// 生成客户端id，用于标识本次评论事件
						clientid = System.currentTimeMillis();

						// 如果是回复别人的评论     回复的评论id
						String commentid = "";
						// An empty commentid sends a new top-level comment; otherwise the selected
						// comment's id marks it as a reply.
						if (clickedCommentPosition != -1)
						{
							commentid = comments.getCommentlist().get(clickedCommentPosition).getId();
						}

						// 显示Loading界面
						((BaseActivity) getParentActivity()).showProgress();

						String score = "";
						// 如果星级大于0，把分数保存起来
						if (mScore > 0)
							score = String.valueOf(mScore);

						// 保存评论，形参有：客户端标识id、业务id、回复id、评论内容、分数、GPS信息、功能信息、扩展字段
						provider.saveComment(String.valueOf(clientid), id, commentid, content, score, gpsInfo, funInfo, paramitemlist);
					}

					// 评论之后重置星级评论
					if(mRatingBar != null)
						mRatingBar.reset();
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		// 如果是第一次创建评论列表碎片
		if (bIsFirstCreated)
		{
			// Location starts before the first request, so gpsInfo stays empty until a fix
			// arrives.
			requestLocation();
			
			((BaseActivity) getParentActivity()).showProgress();
			provider.getCommentList(id, funInfo);
			
			// 初始化发表评论的布局
			initSendView();
			
			bIsFirstCreated = false;
		}
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		// 视图销毁时停止定位，新的视图在下一次onResume时重新定位
		deactivate();
		super.onDestroyView();
	}

	/**
	 * 重置全局变量
	 */
	public void resetAllStates()
	{
		// Clears every in-flight marker so the next pull, save or delete starts fresh.
		bIsDownPull = false;
		bIsUpPull = false;
		clickedCommentPosition = -1;
		clientid = 0;
		bIsSaved = false;
	}

	/**
	 * 设置评论标题
	 * param : 评论总数
	 */
	public void setCommentTitle(int nCount)
	{
		mTitle.setVisibility(View.VISIBLE);
		
		String sCount = String.valueOf(nCount);
		// comment_title_1 is formatted with the count. The span offsets take the count to start at
		// character 1, so a count of 12 covers characters 1 to 2.
		SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(getResources().getString(R.string.comment_title_1), nCount));
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_gray_666666)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue_528fcc)), 1, sCount.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_gray_666666)), sCount.length()+1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mTitle.setText(ssb.toString());
	}
	
	public void setCommentTitle(String text)
	{
		// The text variant, used in "more" mode, shows a fixed label in blue instead of a count.
		mTitle.setTextColor(getResources().getColor(R.color.blue_33aaff));
		mTitle.setText(text);
	}

	/**
	 * Set by a long press so the click that follows it is swallowed once.
	 */
	private boolean bIsListLongClicked;
	/**
	 * 列表被点击
	 * param： 被点击的位置
	 */
	private void onListItemClicked(int position)
	{
		if (!bIsListLongClicked)
		{
			// 如果键盘处于关闭状态
			if (!bIsKeyBoardUp)
			{
				//显示发表评论编辑框和星级评论
				mEditSend.setText("");
				// The name is compared with the saved login user name and the "username_real"
				// preference, and the user's own comments cannot be replied to.
				CommentVO comment = comments.getCommentlist().get(position);
				// 如果被点击的评论是自己的   则谈不显示
				if (comment.getName().equals(SavedLoginConfig.getInstance(getParentActivity()).getUserName())
						|| comment.getName().equals(PreferencesUtil.readPreference(getParentActivity(), "username_real"))) {
					ToastUtil.toast(getParentActivity(), "不能评论自己！");
				}
				// 否则就弹起键盘，这时用户可以对评论条进行回复
				else {
					StringBuilder sb = new StringBuilder(getResources().getString(R.string.comment_text_reply));
					sb.append(comment.getName()); // 提示评论框内可以对某个评论进行回复
					mEditSend.setHint(sb.toString());
					mEditSend.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getParentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(mEditSend, 0);
					// Stored as the reply target; sending reads it to find the comment id.
					clickedCommentPosition = position;
					bIsListClicked = true;
					
					if(mRatingBarContainer != null)
						mRatingBarContainer.setVisibility(View.VISIBLE);
				}
			}
			// 如果键盘处于弹起状态
			else
			{
				// A tap while the keyboard is up only closes it and drops the reply target.
				bIsListClicked = false;
				// 点击后   隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getParentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mEditSend.getWindowToken(), 0);
				clickedCommentPosition = -1;
				// 失去焦点
				mEditSend.clearFocus();
				
				//隐藏星级评论
				if(mRatingBarContainer != null)
					mRatingBarContainer.setVisibility(View.GONE);
			}
		}
		else
		{
			bIsListLongClicked = false;
		}
	}

	/**
	 * 列表项被长按，传入被长按的位置
	 */
	private void onListItemLongClicked(final int position)
	{
		bIsListLongClicked = true;
		final CommentVO comment = comments.getCommentlist().get(position);
		String candel = comment.getCandel();
		
		// Only a candel value of "1" allows deletion; null or any other value shows a tip.
		if ("1".equals(candel))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
			builder.setMessage(getString(R.string.sureDelete));
			builder.setTitle(getString(R.string.tip));
			// The OK label sits on the negative button and runs the delete; cancel sits on the
			// positive button and does nothing.
			builder.setNegativeButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Set before the request so the delete reply knows which row to remove.
					clickedCommentPosition = position;
					if (clientid == 0)
					{
						clientid = System.currentTimeMillis();
						// 显示正在加载
						((BaseActivity) getParentActivity()).showProgress();
						// 删除评论
						provider.delComment(String.valueOf(clientid), comment.getId(), gpsInfo);
					}

					if (mEditSend != null && mEditSend.hasFocus())
					{
						// 让输入框失去焦点，并关闭软键盘
						mEditSend.clearFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getParentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(mEditSend.getWindowToken(), 0);
						
						//隐藏星级评论
						if(mRatingBarContainer != null)
							mRatingBarContainer.setVisibility(View.GONE);
					}
				}
			});
			builder.setPositiveButton(R.string.cancel, null);
			builder.create().show();
		}
		else
		{
			ToastUtil.toast(getParentActivity(), getResources().getString(R.string.comment_delete_tip));
		}
	}
	
	/**
	 * 点击其他区域的话，影藏虚拟键盘
	 * param： 按触事件
	 */
	public void hideKeyBoardForBlank(MotionEvent event)
	{
		// The host must pass its touch events in. A down touch checks both the send area and the
		// list; a move checks only the send area, and only while the keyboard is up in ScrollView
		// mode.
		if(config.hasSend())
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				View[] vs = new View[]{mLinearLayoutUp, mListContainer};
				handleBlankArea(vs, event);
			}
			else if(bIsKeyBoardUp && event.getAction() == MotionEvent.ACTION_MOVE && config.isOutSideScrollView())
			{
				View[] vs = new View[]{mLinearLayoutUp};
				handleBlankArea(vs, event);
			}
		}
	}
	
	private void handleBlankArea(View[] vs, MotionEvent event)
	{
		// The keyboard hides only if the touch lies outside every non-null view. The loop stops at
		// the first view containing the touch, so a touch in the send area keeps the keyboard.
		boolean bIsShouldHideInput = false;
		for(View v : vs)
		{
			if(v != null)
			{
				int[] l = { 0, 0 };
				v.getLocationInWindow(l);
				int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
				if (!(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom))
				{
					bIsShouldHideInput = true;
				}
				else
				{
					bIsShouldHideInput = false;
					break;
				}
			}
		}
		
		if (bIsShouldHideInput)
		{
			if (mEditSend != null)
			{
				InputMethodManager inputMethodManager = (InputMethodManager) getParentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mEditSend.getWindowToken(), 0);
				if(mRatingBarContainer != null)
					mRatingBarContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 请求定位获取定位信息
	 */
	public void requestLocation()
	{

		// Only the location callback is used; POI results are ignored.
		mapUtil = new MapUtil(getParentActivity())
		{

			@Override
			public void onLocatedSuccess(AMapLocation location)
			{
				handleLocation(location);
			}

			@Override
			public void onPoiSuccess(PoiResult poiresult)
			{
			}
		};

		mlocationClient = new AMapLocationClient(getParentActivity());
		// High-accuracy mode; the client is stopped in handleLocation after the first fix.
		mapUtil.initLocationClient(mlocationClient, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.startLocation();
	}

	/**
	 * 定位成功回调
	 */
	public void handleLocation(AMapLocation location)
	{
		// 如果获取成功保存信息到全局变量
		if (location != null)
		{
			// Latitude, longitude and altitude are stored as strings in gpsInfo, which every save
			// and delete request sends.
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			Double altitude = location.getAltitude();
			gpsInfo.setHelevation(Double.toString(altitude));
			gpsInfo.setJlongitude(Double.toString(geoLng));
			gpsInfo.setWlatitude(Double.toString(geoLat));
			deactivate();
		}
	}

	public void deactivate()
	{
		// mlocationClient is set to null afterwards, so a second call does nothing.
		if (mlocationClient != null)
		{
			mlocationClient.stopLocation(); // 停止定位后，本地定位服务并不会被销毁
			mlocationClient.onDestroy(); // 销毁定位客户端，同时销毁本地定位服务。
		}
		mlocationClient = null;
	}
	
	public Activity getParentActivity()
	{
		// Callers cast this to BaseActivity, so the host activity must extend it.
		return getActivity();
	}
	
	public void setName(String name)
	{
		// Used only as an extra for the more button's intent.
		this.name = name;
	}
	
	public void setParamitemlist(List<ParamItem> paramitemlist)
	{
		// Passed to saveComment as extension fields with each new comment.
		this.paramitemlist = paramitemlist;
	}
}
