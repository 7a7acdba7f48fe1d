/*
 * Shows the subordinates' monthly sales plans for one month, lets the user switch month or
 * department, open a staff member's amount or count form, and submit the plans. Each load goes
 * through getCurrentMonthCusPlanList, which shows the loading dialog and asks the provider for
 * data. The provider answers on the main-thread Handler, and handleMessage fills the totals,
 * title, department bar, list and submit state. The role extra decides whether a department id is
 * sent and which submit call is used. mMonthDate, mCurPageMonth, mCalendar and mDeptId carry the
 * chosen month and department between loads, picker and submits.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.adapter.SubStaffMonthPlanCusAdapter;
import wa.android.yonyoucrm.salesplan.monthlyplan.provider.SubStaffMonthPlanProvider;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.SubStaffMonthPlanCusVO;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.SubStaffMonthPlanVO;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.CustomDatePickerDialog;
import wa.android.yonyoucrm.view.WALoadListView;

/**
 * 下级销售员员工月度计划列表页面
 */
public class SubStaffMonthPlanActivity extends BaseActivity implements Handler.Callback {
    @Bind(R.id.titletext)
    TextView mTitleText;                      // 标题
    @Bind(R.id.calendarIcon)
    ImageView mCalendarBtn;                   // 日历
    @Bind(R.id.business_content)
    LinearLayout mBusinessContent;            // 业绩（金额、台次）
    @Bind(R.id.total_amount)
    TextView mTotalAmountText;
    @Bind(R.id.total_count)
    TextView mTotalCountText;
    @Bind(R.id.new_bill_amount)
    TextView mNewBillAmountText;
    @Bind(R.id.old_bill_amount)
    TextView mOldBillAmountText;
    @Bind(R.id.blank)
    LinearLayout mBlank;
    @Bind(R.id.update_content)
    RelativeLayout mUpdateContent;
    @Bind(R.id.update_time)
    TextView mUpdateTimeText;
    @Bind(R.id.update_status)
    TextView mUpdateStatusText;
    @Bind(R.id.sales_cus_list)
    WALoadListView mSalesCusList;             // 客户列表
    @Bind(R.id.submit_btn)
    LinearLayout mSubmitBtn;                  // 提交
    @Bind(R.id.submit_btn_icon)
    ImageView mSubmitIcon;
    @Bind(R.id.submit_btn_text)
    TextView mSubmitBtnText;
    @Bind(R.id.monthplan_nodataPanel)
    LinearLayout mNodataPanel;                // 无数据
    @Bind(R.id.dept_container)
    LinearLayout mDeptContainer;              // 区域经理查看月度计划需要筛选不同部门的计划，故需要有不同部门的展示区域


    /**
     * Shown before every request and dismissed at the end of handleMessage, whichever message
     * arrives.
     */
    protected LoadingDialog mProgress = null; // 进度条
    private FunInfoVO mFunInfo;               // 本次调取接口的服务信息
    private String mTitle;                    // 标题文字
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);   // 日期显示格式
    /**
     * Stays null until the calendar icon is first tapped; handleUpdateCalender only syncs it once
     * it exists.
     */
    private Calendar mCalendar;               // 日历
    private CustomDatePickerDialog mPickerDialog; // 日历控制器
    /**
     * Month sent with each request as yyyy-MM. An empty value lets the server pick the month,
     * which it reports back as monthOfCurrentPage.
     */
    private String mMonthDate;                // 月度查询月
    /**
     * Seeds the date picker the first time it opens, so it must always hold a yyyy-MM string that
     * mFormat can parse.
     */
    private String mCurPageMonth;             // 当前页面月度月(yyyy-MM)
    /**
     * Built with this activity as callback on the creating (UI) thread, so provider results arrive
     * in handleMessage on the UI thread.
     */
    private Handler mHandler = new Handler(this);
    private SubStaffMonthPlanVO mPlanvo;      // 展示内容VO对象
    private SubStaffMonthPlanProvider mProvider; // 获取数据的Provider
    private SubStaffMonthPlanCusAdapter mSubStaffMonthAdapter; // 月度下属数据adapter
    /**
     * List row to scroll back to after a reload, set by row taps and reset to 0 by the pull
     * refresh.
     */
    private int mSelectPosition = 0;          // 当前选择项
    /**
     * Mirrors the server's button status; both submit methods do nothing while it is false.
     */
    private boolean isSubmitEnable = false;   // 提交按钮是否显示为可点击状态
    /**
     * Filled only for role "2", where it carries the deptid parameter for loads and for the
     * regional submit; otherwise it stays empty.
     */
    private List<ParamItem> mParamItemList;   // 接口请求参数
    private String mCurrentRole = "1";        // 当前角色（"1":本部员工角色，查看下级人员的月度计划；"2":区域经理角色，查看部门人员的月度计划）

    // 区域经理角色参数
    private String mDeptId = "";              // 当前部门id
    /**
     * Set once a bar of two or more departments has been built, after which handleDeptListUI no
     * longer rebuilds it.
     */
    private boolean mHasDeptData = false;     // 是否已加载部门数据

    /* Activity生命周期 start */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_staff_monthly_plan);
        // Must run before initViewAndData, which writes to mTitleText and the list view right
        // away.
        ButterKnife.bind(this);

        initViewAndData();
    }
    /* Activity生命周期 end */

    /**
     * 初始化/绑定视图/数据
     */
    private void initViewAndData() {
        mParamItemList = new ArrayList<>();

        Intent intent = getIntent();
        mFunInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
        mTitle = intent.getStringExtra("title");
        // When the extra is absent this becomes null, so neither the "1" nor the "2" role branches
        // run.
        mCurrentRole = intent.getStringExtra("role");

        if (null == mFunInfo) {
            mFunInfo = new FunInfoVO();
        }

        // Empty for the first load so the server decides the month.
        mMonthDate = "";

        // 初始化当前显示月份（当前日期<=25号，默认加载下个月；>25号，默认加载下下个月）
        Calendar curDate = Calendar.getInstance();
        int month = curDate.get(Calendar.MONTH);
        int day = curDate.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based and the overflow relies on lenient Calendar: on day 26 of
        // November the index 10 becomes 12, which set() rolls into January of the next year; on
        // day 10 of March index 2 becomes 3, April.
        if (day <= 25) {
            month = month + 1;
        } else {
            month = month + 2;
        }
        // 只需要年月，日固定为1号，避免目标月份天数不足时滚动到后一个月
        curDate.set(curDate.get(Calendar.YEAR), month, 1);
        // Formatted as yyyy-MM, so only year and month survive; the picker later parses this value
        // back.
        mCurPageMonth = mFormat.format(curDate.getTime());

        mTitleText.setText(mTitle);

        mProgress = new LoadingDialog(this);
        mProgress.setMessage(getResources().getString(R.string.loading));
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);

        mProvider = new SubStaffMonthPlanProvider(this, mHandler);

        // Each row tap indexes mPlanvo's staff list with the adapter position, so the adapter data
        // must be that same list; the position is kept so the list returns to this row after a
        // reload.
        mSubStaffMonthAdapter = new SubStaffMonthPlanCusAdapter(this, new ArrayList<SubStaffMonthPlanCusVO>(), new SubStaffMonthPlanCusAdapter.SubStaffMonthPlanCusListener() {
            @Override
            public void onMoneyItemClickListener(View view, int position) {
                mSelectPosition = position;
                SubStaffMonthPlanCusVO subStaffMonthPlanCusVO = mPlanvo.getStaffList().get(position);
                handleLookForm(subStaffMonthPlanCusVO, subStaffMonthPlanCusVO.getSalesAmountId(), "SalesAmount");
            }

            @Override
            public void onVolumeItemClickListener(View view, int position) {
                mSelectPosition = position;
                SubStaffMonthPlanCusVO subStaffMonthPlanCusVO = mPlanvo.getStaffList().get(position);
                handleLookForm(subStaffMonthPlanCusVO, subStaffMonthPlanCusVO.getSalesCountId(), "SalesCount");
            }
        });
        // Pulls in one direction are turned off, and a pull in the other reloads the same month
        // from the top of the list.
        mSalesCusList.setCanPullUp(false);
        mSalesCusList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            @Override
            public void onUpRefresh() {
                mSelectPosition = 0;
                getCurrentMonthCusPlanList();
            }

            @Override
            public void onDownRefresh() {
                // Ends the refresh animation without loading anything.
                mSalesCusList.onRefreshComplete();
            }
        });

        // 请求数据
        getCurrentMonthCusPlanList();
    }

    /**
     * 获取月度客户计划列表
     */
    public void getCurrentMonthCusPlanList() {
        // 区域经理角色需要将当前部门id作为参数传递
        if ("2".equals(mCurrentRole)) {
            // Rebuilt on every load so only the current department id is sent; the list is shared
            // with submitRegionalMonthPlan.
            mParamItemList.clear();
            ParamItem deptIdParam = new ParamItem();
            deptIdParam.setParamid("deptid");
            deptIdParam.setParamvalue(mDeptId);
            mParamItemList.add(deptIdParam);
        }

        mProgress.show();
        // Sends the time zone as a fixed "GMT+8" string; the result comes back through mHandler.
        mProvider.getStaffMonthPlanList(mFunInfo, mMonthDate, "GMT+8", mParamItemList);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // GET_CURRENT_MONTH_LIST_OK carries a Map holding the plan under "planvo", REQUEST_FAILED
        // carries an error text, and SUBMIT_OK signals a successful submit.
        switch (msg.what) {
            case SubStaffMonthPlanProvider.GET_CURRENT_MONTH_LIST_OK:
                // The plan is read from the map without a null check, and the next calls
                // dereference it.
                mPlanvo = (SubStaffMonthPlanVO) ((Map)msg.obj).get("planvo");
                handleTotalBusinessContent(mPlanvo);
                // May change the title and mCurPageMonth from the server-reported month before the
                // list is filled.
                handleUpdateCalender(mPlanvo.getParamItemList());

                // 处理部门信息列表
                if ("2".equals(mCurrentRole)) {
                    // Runs after every load, but builds the bar only until mHasDeptData becomes
                    // true.
                    handleDeptListUI(mPlanvo.getParamItemList());
                }

                // The same adapter is set again on each load before its data is replaced.
                mSalesCusList.setAdapter(mSubStaffMonthAdapter);
                mSubStaffMonthAdapter.setNewData(mPlanvo.getStaffList());

                // Only the exact string "Y" enables submit; any other value, including null, dims
                // the icon to half opacity and greys the text.
                if ("Y".equals(mPlanvo.getBtnStatus())) {
                    mSubmitIcon.setAlpha(1.0f);
                    mSubmitBtnText.setTextColor(Color.parseColor("#666666"));
                    isSubmitEnable = true;
                } else {
                    mSubmitIcon.setAlpha(0.5f);
                    mSubmitBtnText.setTextColor(Color.parseColor("#cccccc"));
                    isSubmitEnable = false;
                }

                // An empty or missing staff list hides the list and shows the no-data panel.
                if (mPlanvo != null && mPlanvo.getStaffList() != null && mPlanvo.getStaffList().size() > 0) {
                    mNodataPanel.setVisibility(View.GONE);
                    mSalesCusList.setVisibility(View.VISIBLE);
                } else {
                    mNodataPanel.setVisibility(View.VISIBLE);
                    mSalesCusList.setVisibility(View.GONE);
                }

                // Restores the row the user last opened, or the top after a pull refresh.
                mSalesCusList.setSelection(mSelectPosition);
                mSalesCusList.onRefreshComplete();
                break;
            case SubStaffMonthPlanProvider.REQUEST_FAILED:
                ToastUtil.toast(this, (String) msg.obj);
                mSalesCusList.onRefreshComplete();
                break;
            case SubStaffMonthPlanProvider.SUBMIT_OK:
                ToastUtil.toast(this, "上报成功");
                getCurrentMonthCusPlanList();
                break;
            default:
                // A request that failed (-10) ends the pull refresh as well.
                mSalesCusList.onRefreshComplete();
                break;
        }

        // Placed after the switch so the dialog closes on success, failure, submit and unknown
        // messages alike.
        mProgress.dismiss();
        // Returning false tells the Handler the message was not fully consumed.
        return false;
    }

    /**
     * 填充本页总体业绩信息
     */
    private void handleTotalBusinessContent(SubStaffMonthPlanVO planVO) {
        // A null plan leaves the totals block untouched.
        if (null != planVO) {
            mBusinessContent.setVisibility(View.VISIBLE);
            // The car count uses a 24dp size for its trailing text, the money fields 12dp.
            mTotalAmountText.setText(getTextBuilder(planVO.getAmount(), 12));
            mTotalCountText.setText(getTextBuilder(planVO.getSalesCount(), 24));
            mNewBillAmountText.setText(getTextBuilder(planVO.getNewBillAmount(), 12));
            mOldBillAmountText.setText(getTextBuilder(planVO.getOldBillAmount(), 12));

            // 是否有更新时间和提交状态
            if (planVO.getUpdateTime() == null || "".equals(planVO.getUpdateTime())) {
                // With no update time the status row is hidden and the blank spacer takes its
                // place.
                mUpdateContent.setVisibility(View.GONE);
                mBlank.setVisibility(View.VISIBLE);
            } else {
                mUpdateTimeText.setText(planVO.getUpdateTime());
                mUpdateStatusText.setText(planVO.getStatus());
                mUpdateContent.setVisibility(View.VISIBLE);
                mBlank.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 渲染字体
     */
    private SpannableStringBuilder getTextBuilder(String str, int strSize) {
        SpannableStringBuilder builder;
        // Null or empty input yields an empty builder rather than an exception.
        if (null != str && !"".equals(str)) {
            builder = new SpannableStringBuilder(str);
            try {
                // Finds a leading number such as "123.45" or "0.5"; the text after it receives the
                // size span. For "123.45万" the match ends at 6, so only "万" is resized.
                String regEx = "^[1-9]\\d*\\.?\\d*|0\\.\\d*[0-9]\\d*|[1-9]\\d*\\.?\\d*$";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);

                float currentDensity = getResources().getDisplayMetrics().density;
                // The density is rounded to a whole factor before scaling: at density 2.75 it
                // becomes 3, so 12dp gives a 36px span.
                int density = (int) (currentDensity + 0.5);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(strSize * density);
                if (m.find()) {
                    // Without a numeric match the whole string keeps the TextView's own size.
                    builder.setSpan(sizeSpan, m.end(), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            builder = new SpannableStringBuilder("");
        }

        return builder;
    }

    /**
     * 处理当前日历
     */
    private void handleUpdateCalender(List<ParamItem> paramItemList) {
        boolean update = false;
        // Looks for the server-reported month item; a null list leaves title and month unchanged.
        if (paramItemList != null) {
            for (ParamItem paramItem : paramItemList) {
                if ("monthOfCurrentPage".equals(paramItem.getId())) {
                    String curMonth = "";
                    try {
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.setTime(mFormat.parse(paramItem.getValue()));
                        // Calendar months are 0-based, so "…-03" parses to index 2 and shows as
                        // "3". If parsing fails, curMonth stays empty and the title starts with
                        // just "月".
                        curMonth = String.valueOf(tempCalendar.get(Calendar.MONTH) + 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mTitleText.setText(curMonth + "月" + mTitle);

                    // The server month replaces the one computed at start-up, so the picker opens
                    // on the month actually shown.
                    mCurPageMonth = paramItem.getValue();
                    update = true;
                }
            }
        }

        try {
            // Only moves the calendar when it already exists and a month item was found; otherwise
            // showCalendarView seeds it later from mCurPageMonth.
            if (mCalendar != null && update) {
                mCalendar.setTime(mFormat.parse(mCurPageMonth));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机屏幕密度将dp转化为像素
     */
    protected int dp2px(int dp) {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Adds 0.5 before truncating to round to the nearest pixel: 16dp at density 2.75 is 44.0 +
        // 0.5, giving 44.
        return (int) (dp * dm.density + 0.5);
    }

    /**
     * 填充部门信息列表
     */
    private void handleDeptListUI(List<ParamItem> paramItemList) {
        // Once the bar is built, later loads skip this whole method, so mDeptId is taken from the
        // server only until then.
        if (null != paramItemList && !mHasDeptData) {
            String[] deptIdList = null;
            String[] deptNameList = null;

            for (ParamItem paramItem : paramItemList) {
                if ("deptIdList".equals(paramItem.getId())) {
                    if (null != paramItem.getValue()) {
                        deptIdList = paramItem.getValue().split(",");
                    }
                } else if ("deptNameList".equals(paramItem.getId())) {
                    if (null != paramItem.getValue()) {
                        deptNameList = paramItem.getValue().split(",");
                    }
                } else if ("deptId".equals(paramItem.getId())) {
                    mDeptId = paramItem.getValue();
                }
            }

            final List<Map<String,String>> deptList = new ArrayList<>();
            // Ids and names are paired by index. If there are fewer names than ids, the index
            // error is caught and the departments paired so far are kept.
            if (null != deptIdList && null != deptNameList) {
                try {
                    for (int i = 0; i < deptIdList.length; i++) {
                        Map<String, String> deptInfo = new HashMap<>();
                        deptInfo.put("deptId", deptIdList[i]);
                        deptInfo.put("deptName", deptNameList[i]);
                        deptList.add(deptInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With one department or none the bar is cleared and hidden, and mHasDeptData stays
            // false so the next load tries again.
            if (1 < deptList.size()) {
                mHasDeptData = true;
                mDeptContainer.removeAllViews();
                mDeptContainer.setVisibility(View.VISIBLE);
                int containWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Two departments split the screen width evenly, e.g. 1080px gives 540px each;
                // three or more keep wrap-content width.
                if (2 >= deptList.size()) {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    containWidth = outMetrics.widthPixels;
                    containWidth = containWidth / deptList.size();
                }
                for (Map<String,String> deptInfo:deptList) {
                    // 添加部门容器
                    LinearLayout layout = new LinearLayout(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(containWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(layoutParams);
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    // 添加文字
                    TextView titleTextView = new TextView(this);
                    LinearLayout.LayoutParams sortViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The shared id lets the click handler find each entry's label with
                    // findViewById.
                    sortViewParams.setMargins(dp2px(16), 0, dp2px(16), 0);
                    titleTextView.setLayoutParams(sortViewParams);
                    titleTextView.setId(R.id.staffplan_deptid_desc);
                    titleTextView.setTextSize(14f);
                    titleTextView.setGravity(Gravity.CENTER);
                    titleTextView.setText(deptInfo.get("deptName"));

                    layout.addView(titleTextView);
                    // The entry whose id equals mDeptId, or one without an id, is drawn selected;
                    // the rest are drawn normal.
                    if (deptInfo.containsKey("deptId") && !deptInfo.get("deptId").equals(mDeptId)) {
                        titleTextView.setTextColor(Color.parseColor("#666666"));
                        layout.setBackgroundResource(R.drawable.menu_bg_norm);
                    } else {
                        titleTextView.setTextColor(Color.parseColor("#33aaff"));
                        layout.setBackgroundResource(R.drawable.menu_bg_sel);
                    }

                    // The tag holds the department id, read back on click and compared when
                    // resetting the other entries.
                    layout.setTag(deptInfo.get("deptId"));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Changing mDeptId here is what the next load sends as the deptid
                            // parameter.
                            mDeptId = (String) v.getTag();

                            // 点亮选中条件
                            TextView selectTv = (TextView) v.findViewById(R.id.staffplan_deptid_desc);
                            selectTv.setTextColor(Color.parseColor("#33aaff"));
                            v.setBackgroundResource(R.drawable.menu_bg_sel);

                            for (int i = 0; i < mDeptContainer.getChildCount(); i++) {
                                View deptItem = mDeptContainer.getChildAt(i);
                                // Entries whose tag differs from the chosen id are reset to
                                // normal; the clicked one keeps its highlight.
                                if (null != mDeptId && !mDeptId.equals(deptItem.getTag())) {
                                    TextView deptTv = (TextView) deptItem.findViewById(R.id.staffplan_deptid_desc);
                                    deptTv.setTextColor(Color.parseColor("#666666"));
                                    deptItem.setBackgroundResource(R.drawable.menu_bg_norm);
                                }
                            }

                            // 重新请求底下的员工列表信息
                            getCurrentMonthCusPlanList();
                        }
                    });
                    mDeptContainer.addView(layout);
                }
            } else {
                mDeptContainer.removeAllViews();
                mDeptContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查看表单
     */
    private void handleLookForm(SubStaffMonthPlanCusVO subStaffMonthPlanCusVO, String formIdValue, String formType) {
        // Rows without a form id do nothing when tapped.
        if (!TextUtils.isEmpty(formIdValue)) {
            Intent intent = new Intent();
            intent.setClass(SubStaffMonthPlanActivity.this, SalesMonthPlanFormDetaiActivity.class);
            intent.putExtra("id", formIdValue);
            intent.putExtra("titleStr", subStaffMonthPlanCusVO.getName()+"详情");
            // The detail screen receives the function info as a one-element list.
            ArrayList<FunInfoVO> funinfolist = new ArrayList<>();
            funinfolist.add(mFunInfo);
            intent.putExtra("funinfo",funinfolist);
            intent.putExtra("objectType","6");
            // Only the first action name is filled; the second slot is empty.
            String[] action = new String[]{"getMonthPlanDetail","" };
            intent.putExtra("actiontype", action);
            intent.putExtra("customerid",""); // 客户id
            intent.putExtra("monthplanid", subStaffMonthPlanCusVO.getMonthPlanId()); // 月度计划id
            intent.putExtra("formtype", formType); // 客户业绩详情、客户台次详情需要
            startActivity(intent);
        }
    }

    /**
     * 显示日历
     */
    private void showCalendarView() {
        // The dialog is created once. Its first date comes from mCurPageMonth, and later openings
        // take the date from mCalendar, which handleUpdateCalender keeps in step with the server
        // month.
        if (mPickerDialog == null) {
            mCalendar = Calendar.getInstance();
            try {
                mCalendar.setTime(mFormat.parse(mCurPageMonth));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mPickerDialog = new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year and month reach mMonthDate through the yyyy-MM format; the picked
                    // day is dropped.
                    mCalendar.set(year, monthOfYear, dayOfMonth);
                    mMonthDate = mFormat.format(mCalendar.getTime());
                    getCurrentMonthCusPlanList();
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), true);
        } else {
            mPickerDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        }
        mPickerDialog.show();
    }

    /**
     * 提交
     */
    private void submitMonthPlan() {
        // Does nothing before the first load or while the server has not enabled the button.
        if (null != mPlanvo && isSubmitEnable) {
            mProgress.show();

            List<String> subStaffIdList = new ArrayList<>();
            // Each staff row's month-plan id is sent; the list must be non-null once a plan has
            // loaded.
            for (SubStaffMonthPlanCusVO subStaffMonthPlanVO: mPlanvo.getStaffList()) {
                subStaffIdList.add(subStaffMonthPlanVO.getMonthPlanId());
            }

            // Clearing the month makes the reload after a successful submit (SUBMIT_OK) request the
            // default month rather than the picked one.
            mMonthDate = "";
            // The plan's own id goes with the staff ids; success arrives as SUBMIT_OK and triggers
            // a reload.
            mProvider.submitStaffMonthPlanList(mFunInfo, mPlanvo.getMonthPlanId(), subStaffIdList);
        }
    }

    /**
     * 提交并上报
     */
    private void submitRegionalMonthPlan() {
        if (null != mPlanvo && isSubmitEnable) {
            mProgress.show();

            List<String> subStaffIdList = new ArrayList<>();
            for (SubStaffMonthPlanCusVO subStaffMonthPlanVO: mPlanvo.getStaffList()) {
                subStaffIdList.add(subStaffMonthPlanVO.getMonthPlanId());
            }

            // Same reload-to-default effect as in submitMonthPlan.
            mMonthDate = "";
            // No plan id is sent here; the department comes from mParamItemList, which holds the
            // deptid from the last load.
            mProvider.submitRegionMonthPlanList(mFunInfo, subStaffIdList, mParamItemList);
        }
    }

    /**
     * 触发按钮点击事件
     */
    @OnClick({R.id.leftBtn, R.id.calendarIcon, R.id.submit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.calendarIcon:
                showCalendarView();
                break;
            case R.id.submit_btn:
                // Any role value other than "1" or "2", including null, makes the submit button do
                // nothing.
                if ("1".equals(mCurrentRole)) {
                    submitMonthPlan();
                } else if ("2".equals(mCurrentRole)) {
                    submitRegionalMonthPlan();
                }
                break;
        }
    }

    /**
     * 查看详情后返回做相应业务数据的刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored. Only result code EDIT_OR_NEW_SUCCESS triggers a reload.
        if (resultCode == SubStaffMonthPlanProvider.EDIT_OR_NEW_SUCCESS) {
            getCurrentMonthCusPlanList();
        }
    }
}
