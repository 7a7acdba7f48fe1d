/*
 * Shows a region's weekly sales plan. At start, and after a week button, a picked date, a
 * department tab or a refresh, getRegionWeekPlanList sends the current date and department id to
 * the provider. The provider's reply comes back through handleMessage on this activity's Handler.
 * A successful reply fills the week labels, the totals, the department tabs and the region list,
 * and every reply dismisses the progress shown for the request. mCurDate, mDeptId and
 * mIsCurWeekPage hold the request state, and the click handlers set them before reloading so the
 * next request carries the new values.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.adapter.RegionSalesWeekPlanAdapter;
import wa.android.yonyoucrm.salesplan.weekplan.provider.RegionSalesWeekPlanProvider;
import wa.android.yonyoucrm.salesplan.weekplan.vo.RegionSalesWeekPlanVO;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.CustomDatePickerDialog;
import wa.android.yonyoucrm.view.WALoadListView;

/**
 * Implementing Handler.Callback lets mhandler route provider replies straight into handleMessage
 * without a Handler subclass.
 */
public class RegionSalesWeekPlanActivity extends BaseActivity implements Handler.Callback {
    /**
     * These views are assigned by the generated binder during ButterKnife.bind and are null until
     * onCreate has run it; they are package-private because the binder writes them directly.
     */
    @Bind(R.id.titletext)
    TextView mTitleText;
    @Bind(R.id.weeks_btns)
    LinearLayout weeksBtns;
    @Bind(R.id.business_content)
    LinearLayout mBusinessContent;
    @Bind(R.id.total_amount_desc)
    TextView mTotalAmountTextDesc;
    @Bind(R.id.total_amount)
    TextView mTotalAmountText;
    @Bind(R.id.total_count_desc)
    TextView mTotalCountTextDesc;
    @Bind(R.id.total_count)
    TextView mTotalCountText;
    @Bind(R.id.blank)
    LinearLayout mBlank;
    @Bind(R.id.update_content)
    RelativeLayout mUpdateContent;
    @Bind(R.id.update_time)
    TextView mUpdateTimeText;
    @Bind(R.id.sales_cus_list)
    WALoadListView salesCusList;
    @Bind(R.id.cur_week_btn_text1)
    TextView curWeekBtnText1;
    @Bind(R.id.cur_week_btn_text2)
    TextView curWeekBtnText2;
    @Bind(R.id.more_week_btn_text1)
    TextView moreWeekBtnText1;
    @Bind(R.id.more_week_btn_text2)
    TextView moreWeekBtnText2;
    @Bind(R.id.weekplan_nodataPanel)
    LinearLayout nodataPanel;
    @Bind(R.id.dept_container)
    LinearLayout mDeptContainer;

    /**
     * Built during field initialisation, so it runs callbacks on the thread that creates the
     * activity; it is handed to the provider in initViewAndData.
     */
    private Handler mhandler = new Handler(this);
    private FunInfoVO mFunInfo;
    /**
     * Date argument of each request: empty at start and after the more-week button, mNextWeekDate
     * after the current-week button, or a yyyy-MM-dd string from the picker.
     */
    private String mCurDate;
    private List<ParamItem> mParamItemList;
    private RegionSalesWeekPlanProvider mProvider;
    private RegionSalesWeekPlanVO mPlanVO;
    /**
     * A fixed pattern and locale keep the date sent to the provider independent of the device's
     * default locale.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Taken from a reply only while mIsCurWeekPage is false, then used as the request date when
     * the current-week button is pressed.
     */
    private String mNextWeekDate;
    private boolean mIsCurWeekPage;
    private Calendar mCalendar;
    private CustomDatePickerDialog mPickerDialog;
    /**
     * List position restored after each successful load; onUpRefresh resets it to 0.
     */
    private int mSelPosition = 0;
    private RegionSalesWeekPlanAdapter mRegionWeekAdapter;
    /**
     * Becomes true once the tabs are built, after which handleDeptListUI does nothing, so later
     * replies never rebuild or hide the tab strip.
     */
    private boolean mHasDeptData = false;
    /**
     * Starts empty, so the first request sends an empty deptid. It is later taken from the reply's
     * deptId item or from a tapped tab.
     */
    private String mDeptId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_sales_week_plan);
        // Binding must come before initViewAndData, which writes to the bound views and starts the
        // first request.
        ButterKnife.bind(this);
        initViewAndData();
    }

    private void initViewAndData() {
        mParamItemList = new ArrayList<>();
        mProvider = new RegionSalesWeekPlanProvider(this, mhandler);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mTitleText.setText(title);
        // Together with the next line, this starts in the same state as the more-week button: no
        // date, and not the current-week page. That makes the first reply's next-week request time
        // get saved.
        mCurDate = "";
        mIsCurWeekPage = false;
        mFunInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
        // The adapter starts empty; handleMessage attaches it to the list and fills it on each
        // successful reply.
        mRegionWeekAdapter = new RegionSalesWeekPlanAdapter(RegionSalesWeekPlanActivity.this,
                new ArrayList<RegionSalesWeekPlanVO>());
        salesCusList.setCanPullUp(false);
        salesCusList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            @Override
            public void onUpRefresh() {
                // Resetting the position makes the reload land at the top, because handleMessage
                // selects mSelPosition after setting the new data.
                mSelPosition = 0;
                getRegionWeekPlanList();
            }

            @Override
            public void onDownRefresh() {
                // No data is loaded for this direction; completing at once stops the list's
                // refresh indicator.
                salesCusList.onRefreshComplete();
            }
        });
        salesCusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        getRegionWeekPlanList();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RegionSalesWeekPlanProvider.GET_CURRENT_WEEK_LIST_OK:
                // The provider is expected to send a map holding the plan under the key planvo;
                // the unchecked cast relies on that shape.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                mPlanVO = (RegionSalesWeekPlanVO) map.get("planvo");
                handleTitleDate(mPlanVO);
                handleTotalBusinessContent(mPlanVO);
                handleDeptListUI(mPlanVO.getParamItemList());
                // Saved only on non-current-week pages, so the date the current-week button reuses
                // comes from a more-week or date-picked reply.
                if (!mIsCurWeekPage) {
                    mNextWeekDate = mPlanVO.getNextWeekPlanRequestTime();
                }
                // The adapter is attached again on every success before its data is replaced. The
                // list or the empty panel is then shown depending on whether the region list has
                // any rows.
                salesCusList.setAdapter(mRegionWeekAdapter);
                mRegionWeekAdapter.setNewData(mPlanVO.getRegionList());
                if (mPlanVO != null && mPlanVO.getRegionList() != null && mPlanVO.getRegionList().size() > 0) {
                    nodataPanel.setVisibility(View.GONE);
                    salesCusList.setVisibility(View.VISIBLE);
                } else {
                    nodataPanel.setVisibility(View.VISIBLE);
                    salesCusList.setVisibility(View.GONE);
                }
                salesCusList.setSelection(mSelPosition);
                salesCusList.onRefreshComplete();
                break;
            // Ends the pull refresh as well as showing the message. SUBMIT_OK only shows the
            // message.
            case RegionSalesWeekPlanProvider.REQUEST_FAILED:
                ToastUtil.toast(RegionSalesWeekPlanActivity.this, (String) msg.obj);
                salesCusList.onRefreshComplete();
                break;
            case RegionSalesWeekPlanProvider.SUBMIT_OK:
                ToastUtil.toast(RegionSalesWeekPlanActivity.this, (String) msg.obj);
                break;
            default:
                // A request that failed (-10) or a list that could not be read (-1) ends the
                // pull refresh as well.
                salesCusList.onRefreshComplete();
                break;
        }
        // Every message, including unknown what values, dismisses the progress shown by
        // getRegionWeekPlanList. Returning false lets the Handler's own handleMessage run as well,
        // which for a plain Handler does nothing.
        progress.dismiss();
        return false;
    }

    /**
     * Each week label keeps its previous text when the reply's value is null or empty.
     */
    private void handleTitleDate(RegionSalesWeekPlanVO planVO) {
        if (planVO.getCurrentPlanTime() != null && ! "".equals(planVO.getCurrentPlanTime())) {
            curWeekBtnText2.setText(planVO.getCurrentPlanTime());
        }
        if (planVO.getNextWeekPlanTime() != null && ! "".equals(planVO.getNextWeekPlanTime())) {
            moreWeekBtnText2.setText(planVO.getNextWeekPlanTime());
        }
    }

    private void handleTotalBusinessContent(RegionSalesWeekPlanVO planVO) {
        if (planVO != null) {
            mBusinessContent.setVisibility(View.VISIBLE);
            mTotalAmountTextDesc.setText(planVO.getMoneyName());
            // Amount and count go through getTextBuilder so the text after the leading number is
            // drawn at 12 dp.
            mTotalAmountText.setText(getTextBuilder(planVO.getMoney(), 12));
            mTotalCountTextDesc.setText(planVO.getNumName());
            mTotalCountText.setText(getTextBuilder(planVO.getNum(), 12));
            // With an update time, the update row is shown and the blank spacer hidden; without
            // one, the spacer takes the row's place.
            if (planVO.getUpdateTime() != null && ! "".equals(planVO.getUpdateTime())) {
                mUpdateTimeText.setText(planVO.getUpdateTime());
                mUpdateContent.setVisibility(View.VISIBLE);
                mBlank.setVisibility(View.GONE);
            } else {
                mUpdateContent.setVisibility(View.GONE);
                mBlank.setVisibility(View.VISIBLE);
            }
        } else {
            mUpdateTimeText.setVisibility(View.GONE);
            mBlank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds department tabs from three reply items: comma-separated ids, comma-separated names
     * paired with the ids by index, and the selected deptId. For example, ids "a,b" and names
     * "North,South" give two tabs, each half the screen wide.
     */
    private void handleDeptListUI(List<ParamItem> paramItems) {
        if (paramItems != null && ! mHasDeptData) {
            String[] deptIds = null;
            String[] deptNames = null;
            for (ParamItem paramItem : paramItems) {
                if ("deptIdList".equals(paramItem.getId())) {
                    if (paramItem.getValue() != null) {
                        deptIds = paramItem.getValue().split(",");
                    }
                } else if ("deptNameList".equals(paramItem.getId())) {
                    if (paramItem.getValue() != null) {
                        deptNames = paramItem.getValue().split(",");
                    }
                } else if ("deptId".equals(paramItem.getId())) {
                    mDeptId = paramItem.getValue();
                }
            }
            List<Map<String, String>> deptList = new ArrayList<>();
            // Pairs are built by index. If there are fewer names than ids, the index error is
            // caught and the pairs built so far are kept; extra names are ignored.
            if (deptIds != null && deptNames != null) {
                try {
                    for (int idx = 0; idx < deptIds.length; idx ++) {
                        Map<String, String> tempMap = new HashMap<>();
                        tempMap.put("deptId", deptIds[idx]);
                        tempMap.put("deptName", deptNames[idx]);
                        deptList.add(tempMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With one department or none, no tab strip is shown.
            if (1 < deptList.size()) {

                mHasDeptData = true;
                mDeptContainer.removeAllViews();
                mDeptContainer.setVisibility(View.VISIBLE);
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Only exactly two departments reach this split, since more than one is already
                // required. Each tab then gets half the screen width, for example 1080 px / 2 =
                // 540 px; with three or more departments, each tab wraps its text instead.
                if (2 >= deptList.size()) {
                    DisplayMetrics metric = new DisplayMetrics();
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metric);
                    width = metric.widthPixels;  // 屏幕宽度（像素）
                    width /= deptList.size();
                }
                for (Map<String, String> deptInfo : deptList) {
                    LinearLayout container = new LinearLayout(this);
                    LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(width,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    container.setLayoutParams(contParams);
                    container.setOrientation(LinearLayout.HORIZONTAL);

                    TextView titleTextView = new TextView(this);
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    titleParams.setMargins(dp2px(16), 0, dp2px(16), 0);
                    titleTextView.setLayoutParams(titleParams);
                    // Every tab's text view shares this id so the click handler can find it inside
                    // any container with findViewById.
                    titleTextView.setId(R.id.staffplan_deptid_desc);
                    titleTextView.setTextSize(14);
                    titleTextView.setGravity(Gravity.CENTER);
                    titleTextView.setText(deptInfo.get("deptName"));
                    container.addView(titleTextView);

                    // The tab whose id matches mDeptId is drawn selected in blue, and the rest in
                    // grey.
                    if (deptInfo.containsKey("deptId") && ! deptInfo.get("deptId").equals(mDeptId)) {
                        titleTextView.setTextColor(Color.parseColor("#666666"));
                        container.setBackgroundResource(R.drawable.menu_bg_norm);
                    } else {
                        titleTextView.setTextColor(Color.parseColor("#33aaff"));
                        container.setBackgroundResource(R.drawable.menu_bg_sel);
                    }

                    // The tag carries the department id to the click handler, which reads it back
                    // to set mDeptId.
                    container.setTag(deptInfo.get("deptId"));
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap marks this tab selected, greys each tab whose tag differs,
                            // then reloads with the new deptid. The tabs are not rebuilt, because
                            // mHasDeptData is already true.
                            mDeptId = (String) v.getTag();
                            TextView titleView = (TextView) v.findViewById(R.id.staffplan_deptid_desc);
                            titleView.setTextColor(Color.parseColor("#33aaff"));
                            v.setBackgroundResource(R.drawable.menu_bg_sel);
                            for (int idx = 0; idx < mDeptContainer.getChildCount(); idx ++) {
                                View childView = mDeptContainer.getChildAt(idx);
                                if (mDeptId != null && ! mDeptId.equals(childView.getTag())) {
                                    TextView childTitleView = (TextView) childView.findViewById(R.id.staffplan_deptid_desc);
                                    childTitleView.setTextColor(Color.parseColor("#666666"));
                                    childView.setBackgroundResource(R.drawable.menu_bg_norm);
                                }
                            }
                            getRegionWeekPlanList();
                        }
                    });

                    mDeptContainer.addView(container);
                }
            } else {
                mDeptContainer.removeAllViews();
                mDeptContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the text after the leading number: the regex finds the number, and the span runs from
     * the number's end to the end of the string. For example, "1200.5 units" matches "1200.5", so
     * " units" is sized. Density is rounded to a whole number first, so fontSize 12 at density
     * 2.75 becomes 12 × 3 = 36 px.
     */
    private SpannableStringBuilder getTextBuilder(String src, int fontSize) {
        SpannableStringBuilder builder;
        if (src == null || "".equals(src)) {
            builder = new SpannableStringBuilder("");
        } else {
            builder = new SpannableStringBuilder(src);
            try {
                String regEx = "^[1-9]\\d*\\.?\\d*|0\\.\\d*[0-9]\\d*|[1-9]\\d*\\.?\\d*$";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(src);
                int density = (int) (getResources().getDisplayMetrics().density + 0.5);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize * density);
                // Text with no number stays unstyled. Text that is all number gets a zero-length
                // span at its end.
                if (matcher.find()) {
                    builder.setSpan(sizeSpan, matcher.end(), src.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    @OnClick({R.id.leftBtn, R.id.cur_week_btn, R.id.more_week_btn, R.id.calendarIcon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.calendarIcon:
                showCalendarView();
                break;
            // Highlights the more-week button and clears the date so the request carries none. It
            // then reloads, so the reply refreshes mNextWeekDate, and list dragging is turned off.
            case R.id.more_week_btn:
                curWeekBtnText1.setTextColor(Color.parseColor("#666666"));
                curWeekBtnText2.setTextColor(Color.parseColor("#666666"));
                moreWeekBtnText1.setTextColor(Color.parseColor("#33aaff"));
                moreWeekBtnText2.setTextColor(Color.parseColor("#33aaff"));
                mIsCurWeekPage = false;
                mCurDate = "";
                getRegionWeekPlanList();
                salesCusList.setCanDrag(false);
                break;
            // Requests with mNextWeekDate, saved from the last non-current-week reply, and turns
            // list dragging on. Before any such reply has arrived, that date is still null.
            case R.id.cur_week_btn:
                curWeekBtnText1.setTextColor(Color.parseColor("#33aaff"));
                curWeekBtnText2.setTextColor(Color.parseColor("#33aaff"));
                moreWeekBtnText1.setTextColor(Color.parseColor("#666666"));
                moreWeekBtnText2.setTextColor(Color.parseColor("#666666"));
                mIsCurWeekPage = true;
                mCurDate = mNextWeekDate;
                getRegionWeekPlanList();
                salesCusList.setCanDrag(true);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and calendar are created on first use. Later opens reset the picker to the last
     * chosen date, which mCalendar keeps.
     */
    private void showCalendarView() {
        if (mPickerDialog == null) {
            mCalendar = Calendar.getInstance();
            mPickerDialog = new CustomDatePickerDialog(RegionSalesWeekPlanActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based as in Calendar, so month index 2 is
                            // formatted as 03. Every week button turns grey, since a picked date
                            // belongs to neither.
                            mCalendar.set(year, monthOfYear, dayOfMonth);
                            mCurDate = mFormat.format(mCalendar.getTime());
                            curWeekBtnText1.setTextColor(Color.parseColor("#666666"));
                            curWeekBtnText2.setTextColor(Color.parseColor("#666666"));
                            moreWeekBtnText1.setTextColor(Color.parseColor("#666666"));
                            moreWeekBtnText2.setTextColor(Color.parseColor("#666666"));
                            mIsCurWeekPage = false;
                            getRegionWeekPlanList();
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH), false);
        } else {
            mPickerDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
        }
        mPickerDialog.show();
    }

    /**
     * Each request rebuilds the parameter list with a single deptid item, so no earlier parameter
     * carries over. The date, the fixed GMT+8 zone and the function info are passed as separate
     * arguments. Progress is shown here and dismissed in handleMessage.
     */
    public void getRegionWeekPlanList() {
        mParamItemList.clear();
        ParamItem paramItem = new ParamItem();
        paramItem.setParamid("deptid");
        paramItem.setParamvalue(mDeptId);
        mParamItemList.add(paramItem);
        progress.show();
        mProvider.getRegionWeekPlanList(mFunInfo, mCurDate, "GMT+8", mParamItemList);
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 + 0.5, truncated to 44.
     */
    protected int dp2px(int dp){
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        return (int) (dp*dm.density+0.5);
    }
}
