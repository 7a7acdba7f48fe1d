/*
 * Shows one week's sales plans for a list of staff and lets the user submit them together.
 * onCreate builds the handler first, then the views, then the data request, then the calendar
 * animations. Provider replies come back through the handler, and updateUI copies each reply into
 * the header, the submit controls, staffVOList and the adapter. Once a date is picked in the
 * calendar panel, isclickcalendar makes every later refresh and post-submit reload use that date
 * instead of the default date one week ahead. Submitting sends the weekplanid from the last reply
 * together with the non-empty weekplanid of each staff row.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.schedule.calendar.DateCalendarView;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.adapter.StaffWeekPlanListAdapter;
import wa.android.yonyoucrm.salesplan.weekplan.provider.StaffWeekPlanProvider;
import wa.android.yonyoucrm.salesplan.weekplan.vo.StaffVO;
import wa.android.yonyoucrm.salesplan.weekplan.vo.StaffWeekPlanVO;
import wa.android.yonyoucrm.view.WALoadListView;

public class StaffWeekPlanActivity extends BaseActivity {

	TextView titletext;
	TextView money;
	TextView moneyname;
	TextView num;
	TextView numname;
	TextView month;
	TextView leftBtn;

	LinearLayout blank;
	LinearLayout show;
	TextView status;
	TextView submittime;
	RelativeLayout submit_btn;

	List<StaffVO> staffVOList = new ArrayList<StaffVO>();

	WALoadListView stafflist;
	StaffWeekPlanListAdapter adapter;

	private ImageView calendarIcon;
	private LinearLayout calendarLayout;
	private DateCalendarView calendarView;
	private String startDateString = "";
	private Calendar startCalendar;
	private Calendar endCalendar;
	private String endDateString;
	private List<FunInfoVO> funInfoVOs = new ArrayList<FunInfoVO>();
	private String today = "";
	private String weekplanid = "";
	private List<String> staffweekplanidlist = new ArrayList<String>();
	private Date curDate = new Date(System.currentTimeMillis());
	private SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
	private String todayDateString = formatDate.format(curDate);

	// 日历图标旋转动画
	private Animation openIconRotation;
	private Animation closeIconRotation;
	private int height = 0;
	// 记录日历控件是否弹出
	private boolean calendarShow = false;
	// 记录是否点击日历
	private boolean isclickcalendar = false;
	// 日历弹出动画
	private AnimatorSet showCalendarAnim;
	private AnimatorSet hideCalendarAnim;

	StaffWeekPlanProvider provider;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_week_plan);

		// Every reply hides the progress dialog and ends a pull-to-refresh first. -1 means the
		// request failed, 0 carries a StaffWeekPlanVO, 1 carries a message to show, and 2 means
		// submission succeeded.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgress();
				stafflist.onRefreshComplete();
				switch (msg.what) {
				case -1:
					Toast.makeText(StaffWeekPlanActivity.this, "请求失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					StaffWeekPlanVO staffWeekPlanVO = (StaffWeekPlanVO) msg.obj;
					updateUI(staffWeekPlanVO);
					break;
				case 1:
					Toast.makeText(StaffWeekPlanActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(StaffWeekPlanActivity.this, "上报成功",
							Toast.LENGTH_SHORT).show();
					showProgress("请求数据...");
					// After a successful submit, the list is reloaded for the date picked in the
					// calendar, or for the default next-week date when none was picked.
					provider.getStaffWeekPlanList(funInfoVOs, isclickcalendar ? calendarView.GetDateShortString() : today, "GMT+8");
					break;
				}
			}
		};

		initView();
		initData();
		initAnimation();
	}

	/**
	 * Left-pads a one-character number to two digits, so "7" becomes "07" and "12" stays "12";
	 * longer strings are returned unchanged.
	 */
	private String formatNumber(String str) {
		return str.length() == 1 ? ("0" + str) : str;
	}

	/**
	 * Builds a yyyy-MM-dd string from the calendar's fields. Calendar.MONTH counts from zero, so
	 * MONTH 2 with DAY_OF_MONTH 5 gives "...-03-05".
	 */
	private String getRequestDateString(Calendar calendar) {

		String starttime = todayDateString;

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);

		starttime = Integer.toString(year) + "-"
				+ formatNumber(Integer.toString(month)) + "-"
				+ formatNumber(Integer.toString(date));

		return starttime;
	}

	/**
	 * Must run after initView, because the move animators read height, and initView sets height to
	 * the screen height in pixels.
	 */
	private void initAnimation() {

		// The icon turns 0 to 180 degrees to open and 180 to 360 to close, rotating about its own
		// centre. fillAfter keeps it at the end angle between runs.
		openIconRotation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		openIconRotation.setDuration(300);
		openIconRotation.setRepeatCount(0);
		openIconRotation.setFillAfter(true);
		closeIconRotation = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		closeIconRotation.setDuration(300);
		closeIconRotation.setRepeatCount(0);
		closeIconRotation.setFillAfter(true);

		// Each ObjectAnimator gets a single value, so it animates from the view's current value.
		// The layout's top margin is -height, so a translationY of height brings the panel fully
		// into view, and -height moves it further up, out of sight.
		Animator showMove = ObjectAnimator.ofFloat(calendarLayout, "translationY",
				new float[] { height });
		Animator showFade = ObjectAnimator.ofFloat(calendarLayout, "alpha",
				new float[] { 1f });
		showCalendarAnim = new AnimatorSet();
		showCalendarAnim.setDuration(500);
		showCalendarAnim.playTogether(showMove, showFade);
		Animator hideMove = ObjectAnimator.ofFloat(calendarLayout, "translationY",
				new float[] { -height });
		Animator hideFade = ObjectAnimator.ofFloat(calendarLayout, "alpha",
				new float[] { 0.0f });
		hideCalendarAnim = new AnimatorSet();
		hideCalendarAnim.setDuration(500);
		hideCalendarAnim.playTogether(hideMove, hideFade);

	}

	private void initView() {

		money = (TextView) findViewById(R.id.money);
		moneyname = (TextView) findViewById(R.id.moneyname);
		num = (TextView) findViewById(R.id.num);
		numname = (TextView) findViewById(R.id.numname);
		titletext = (TextView) findViewById(R.id.titletext);
		month = (TextView) findViewById(R.id.month);
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffWeekPlanActivity.this.finish();
			}
		});

		blank = (LinearLayout) findViewById(R.id.blank);
		show = (LinearLayout) findViewById(R.id.show);
		status = (TextView) findViewById(R.id.status);
		submittime = (TextView) findViewById(R.id.submittime);
		submit_btn = (RelativeLayout) findViewById(R.id.submit_btn);
		// Only the button labelled "是" (the negative button) submits; the positive button,
		// labelled "否", just closes the dialog.
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(StaffWeekPlanActivity.this).setMessage("您上报之后不能再修改，确认上报？")
						.setPositiveButton("否", null)
						.setNegativeButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The list is cleared first so that repeated submits don't pile up
								// ids from earlier attempts. Rows with an empty weekplanid are
								// left out.
								staffweekplanidlist.clear();
								if (staffVOList != null && staffVOList.size() > 0) {
									for (StaffVO staffVO : staffVOList) {
										if (!TextUtils.isEmpty(staffVO.getWeekplanid())) {
											staffweekplanidlist.add(staffVO.getWeekplanid());
										}
									}
								}
								provider.submitStaffWeekPlanList(funInfoVOs, weekplanid,
										staffweekplanidlist);
							}
						}).show();
			}
		});

		stafflist = (WALoadListView) findViewById(R.id.stafflist);
		// Only the pull gesture that fires onUpRefresh reloads data; onDownRefresh just ends the
		// refresh state.
		stafflist.setCanPullUp(false);
		stafflist.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				if (isclickcalendar){
					provider.getStaffWeekPlanList(funInfoVOs, calendarView.GetDateShortString(), "GMT+8");
				} else {
					provider.getStaffWeekPlanList(funInfoVOs, today, "GMT+8");
				}
			}

			@Override
			public void onDownRefresh() {
				// 此方向不加载数据，直接结束刷新状态，恢复界面原状
				stafflist.onRefreshComplete();
			}
		});
		stafflist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(StaffWeekPlanActivity.this, SalesWeekPlanActivity.class);
				// The offset of one means list position 0 is not a staff row, so position 1 maps
				// to staffVOList index 0.
				StaffVO staffVO = staffVOList.get(position - 1);
				intent.putExtra("title", staffVO.getName() + "销售周计划");
				intent.putExtra("staffid", staffVO.getStaffid());
				intent.putExtra("weekplanid", staffVO.getWeekplanid());
				// initData added exactly one FunInfoVO, taken from the launching intent, so index
				// 0 is the only entry.
				intent.putExtra("funInfo", funInfoVOs.get(0));
				intent.putExtra(SalesWeekPlanActivity.IS_BTNS_VISIBLE, false);
				intent.putExtra("isFromStaff", true);
				// Unlike refresh, this checks isclickcalendar nowhere. The date falls back to
				// today only when the calendar returns null.
				intent.putExtra("date", calendarView.GetDateShortString() == null?today:calendarView.GetDateShortString());
				startActivity(intent);
			}
		});

		calendarIcon = (ImageView) findViewById(R.id.calendarIcon);
		calendarIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing makes the panel VISIBLE before the fade-in. Hiding only animates it away
				// and never sets it back to GONE.
				if (calendarShow) {
					hideCalendarAnim.start();
				} else {
					showCalendarAnim.start();
					calendarLayout.setVisibility(View.VISIBLE);
				}
				calendarShow = !calendarShow;
			}
		});

		calendarLayout = (LinearLayout) findViewById(R.id.calendar_lay);
		calendarView = new DateCalendarView(this);
		calendarView.setCurDateView(month);
		calendarView.setSendOnFlingRequest(mOnOnFlingRequest);
		calendarLayout.addView(calendarView);
		startCalendar = calendarView.getStartDate();
		endCalendar = calendarView.getEndDate();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// 取得设备的高，单位是像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		lp.setMargins(0, -height, 0, 0);
		calendarLayout.setLayoutParams(lp);
		calendarLayout.setBackgroundColor(Color.argb(77, 96, 96, 96));
		calendarLayout.setVisibility(View.GONE);
		// Any touch on the overlay outside the calendar hides it. Returning true consumes the
		// touch, so nothing behind the overlay receives it.
		calendarLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCalendarAnim.start();
				calendarShow = false;
				return true;
			}
		});
	}

	/**
	 * 初始化数据，并请求下周的员工周计划列表
	 */
	private void initData() {
		// The provider reports back through handler, so the handler must already exist; onCreate
		// creates it before this call.
		provider = new StaffWeekPlanProvider(this, handler, 100);

		FunInfoVO funInfoVO = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		funInfoVOs.add(funInfoVO);

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is one week and fits in an int without
		// overflow. So today holds the date seven days from now, not the current date.
		today = sdf.format(new Date(date.getTime() + 7 * 24 * 60 * 60 * 1000));

		// The adapter starts with the empty staffVOList; each reply replaces it in updateUI.
		adapter = new StaffWeekPlanListAdapter(this, staffVOList);
		stafflist.setAdapter(adapter);

		showProgress("请求数据...");
		provider.getStaffWeekPlanList(funInfoVOs, today, "GMT+8");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs on the main thread for each reply with code 0. It overwrites weekplanid, which the next
	 * submit sends.
	 */
	private void updateUI(StaffWeekPlanVO staffWeekPlanVO) {
		money.setText(staffWeekPlanVO.getMoney());
		moneyname.setText(staffWeekPlanVO.getMoneyname());
		num.setText(staffWeekPlanVO.getNum());
		numname.setText(staffWeekPlanVO.getNumname());
		weekplanid = staffWeekPlanVO.getWeekplanid();
		// The status row appears only when both status and submit time are non-empty; otherwise
		// the blank placeholder is shown instead.
		if (!TextUtils.isEmpty(staffWeekPlanVO.getStatus())
				&& !TextUtils.isEmpty(staffWeekPlanVO.getSubmittime())) {
			status.setText(staffWeekPlanVO.getStatus());
			submittime.setText(staffWeekPlanVO.getSubmittime());
			show.setVisibility(View.VISIBLE);
			blank.setVisibility(View.GONE);
		} else {
			show.setVisibility(View.GONE);
			blank.setVisibility(View.VISIBLE);
		}
		// The submit button is hidden when btnstatus is empty or "N", and shown for any other
		// value.
		if (TextUtils.isEmpty(staffWeekPlanVO.getBtnstatus())
				|| "N".equals(staffWeekPlanVO.getBtnstatus())) {
			submit_btn.setVisibility(View.GONE);
		} else {
			submit_btn.setVisibility(View.VISIBLE);
		}
		// The field itself is replaced, not refilled. Submit and row clicks read this field, so it
		// must stay the same list that the adapter holds.
		staffVOList = staffWeekPlanVO.getStafflist();
		if (staffWeekPlanVO.getParamitemlist() != null
				&& staffWeekPlanVO.getParamitemlist().size() > 0) {
			List<ParamItem> list = staffWeekPlanVO.getParamitemlist();
			// If several items have the id "title", the last one decides the title text.
			for (ParamItem paramItem : list) {
				if ("title".equals(paramItem.getId()))
					titletext.setText(paramItem.getValue());
			}
		}
		adapter.setStaffVOList(staffVOList);
		adapter.notifyDataSetChanged();
	}

    /**
     * This is a field initializer, so it already exists when initView hands it to the calendar
     * view during onCreate.
     */
    private DateCalendarView.SendOnFlingRequest mOnOnFlingRequest = new DateCalendarView.SendOnFlingRequest() {

        @Override
        public void getOnFlingContextFromView(DateCalendarView dateCalendarView) {
        	// Picking a date closes the panel, turns the icon back and sets isclickcalendar, so
        	// later refreshes keep using the calendar's date. It then requests the list for that
        	// date.
        	hideCalendarAnim.start();
        	isclickcalendar = true;
        	calendarIcon.startAnimation(closeIconRotation);
        	// startDateString and endDateString are recomputed from the calendar's current week
        	// range on every pick.
        	startCalendar = calendarView.getStartDate();
			startDateString = getRequestDateString(startCalendar);

			endCalendar = calendarView.getEndDate();
			endDateString = getRequestDateString(endCalendar);
			
			showProgress("请求数据...");
			provider.getStaffWeekPlanList(funInfoVOs, calendarView.GetDateShortString(), "GMT+8");
			calendarShow = false;
        }
    };
    
    @Override
    public void onBackPressed() {
    	// Back simply closes the screen, the same as the title bar's left button.
    	this.finish();
    }
}
