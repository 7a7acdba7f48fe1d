/*
 * Shows a weekly customer visit plan and lets the user switch between the current week and a list
 * of past weeks. Loads go through SalesWeekPlanProvider, which reports back by sending messages to
 * mhandler. handleMessage then swaps the list's adapter, toggles the no-data panel and the submit
 * buttons, and dismisses the progress dialog. The flag isCurWeekBtnSelected decides what a list
 * tap does. In the current week a tap opens the new/edit form or a read-only detail page; in the
 * past-week list it picks the week to copy into the current one. A form that returns
 * EDIT_OR_NEW_SUCCESS triggers a reload.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.adapter.MoreWeekPlanCusAdapter;
import wa.android.yonyoucrm.salesplan.weekplan.adapter.SalesWeekPlanCusAdapter;
import wa.android.yonyoucrm.salesplan.weekplan.provider.SalesWeekPlanProvider;
import wa.android.yonyoucrm.salesplan.weekplan.vo.SalesWeekPlanCusVO;
import wa.android.yonyoucrm.salesplan.weekplan.vo.SalesWeekPlanVO;
import wa.android.yonyoucrm.salesplan.weekplan.vo.WeekPlanHistoryVO;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.WALoadListView;

public class SalesWeekPlanActivity extends BaseActivity implements Handler.Callback {
    @Bind(R.id.tasktitlepanel_titleTextView)
    TextView tasktitlepanelTitleTextView;
    @Bind(R.id.weeks_btns)
    LinearLayout weeksBtns;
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
    @Bind(R.id.submit_btn)
    RelativeLayout submitBtn;
    @Bind(R.id.submit_copy_btn)
    RelativeLayout submitCopyBtn;
    @Bind(R.id.submit_copy_text)
    TextView mSubmitBtnText;
    @Bind(R.id.weekplan_nodataPanel)
    LinearLayout nodataPanel;

    /**
     * Values of Message.what that handleMessage switches on, so each must stay distinct from the
     * others. EDIT_OR_NEW_SUCCESS instead is compared with the result code in onActivityResult.
     */
    public static final int GET_CURRENT_WEEK_LIST_OK = 0x93;
    public static final int GET_MORE_WEEK_LIST_OK = 0x102;
    public static final int REQUEST_FAILED = -753;
    public static final int SUBMIT_OK = 0x3C3;
    public static final int SUBMIT_COPY_OK = 0x3C4;
    public static final int EDIT_OR_NEW_SUCCESS = 0x171;

    private SalesWeekPlanProvider provider;
    private boolean isCurWeekBtnSelected = true;//是否选中本周计划按钮
    /**
     * Built with this activity as its callback, so provider replies run handleMessage on the
     * thread that created the activity, where the views may be changed.
     */
    private Handler mhandler = new Handler(this);
    /**
     * Turns a Date into year-month-day text with a four-digit year and two-digit month and day. It
     * is used for the default week date and for the past-week request.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * The same object goes with every provider request and into the forms, and handleEditOrNew
     * changes its template type in place.
     */
    private FunInfoVO funInfo;//功能信息
    private String staffid;
    private String weekplanid;
    private String weekdate;
    private Boolean isFromStaff = false;//是否从下属人员进入
    /**
     * Row the list scrolls back to after a current-week reload. A pull refresh resets it to 0, and
     * an edit sets it to the tapped row, so the list returns to that row after saving.
     */
    private int selposition = 0;//存放于列表的位置
    /**
     * Index of the past week picked for copying, or -1 when none is picked. getMoreWeekPlanList
     * resets it, and the copy dialog opens only when it is 0 or more.
     */
    private int mReferFormId = -1;

    private SalesWeekPlanCusAdapter curWeekAdapter;
    private MoreWeekPlanCusAdapter moreWeekAdapter;
    /**
     * Submit, copy and the edit form all read this, so they act on the current week that loaded
     * last.
     */
    private SalesWeekPlanVO planvo;//存放本周计划
    //是否显示顶部的本周/更多周切换按钮
    private boolean isTopBtnsVisible;
    /**
     * Intent extra key. A false value hides the week tabs and the submit button, as for a history
     * week opened from the past-week list.
     */
    public static String IS_BTNS_VISIBLE = "isTopBtnsVisible";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_week_plan);
        // Must come after setContentView so the views exist, and before initViewAndData, which
        // uses the bound fields.
        ButterKnife.bind(this);
        initViewAndData();
    }

    private void initViewAndData() {
        // Reads the intent extras, builds both adapters and the list listeners, then starts the
        // first current-week load. A missing "isFromStaff" means false, and a missing
        // IS_BTNS_VISIBLE means true.
        provider = new SalesWeekPlanProvider(this, mhandler);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        isTopBtnsVisible = intent.getBooleanExtra(IS_BTNS_VISIBLE, true);

        weeksBtns.setVisibility(isTopBtnsVisible ? View.VISIBLE : View.GONE);

        tasktitlepanelTitleTextView.setText(title);
        isFromStaff = intent.getBooleanExtra("isFromStaff", false);
        staffid = intent.getStringExtra("staffid");
        weekplanid = intent.getStringExtra("weekplanid");
        weekdate = intent.getStringExtra("date");
        // With no "date" extra, the current week is taken from today's date.
        if (weekdate == null) {
            weekdate = format.format(new Date());
        }
        funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");

        // Both adapters start empty, and handleMessage puts one or the other on the same list view
        // depending on which load arrived.
        curWeekAdapter = new SalesWeekPlanCusAdapter(this, new ArrayList<SalesWeekPlanCusVO>());
        moreWeekAdapter = new MoreWeekPlanCusAdapter(this, new ArrayList<WeekPlanHistoryVO>());
        salesCusList.setCanPullUp(false);
        salesCusList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            @Override
            public void onUpRefresh() {
                // A refresh goes back to the top and reloads the current week with the staff and
                // plan ids from the intent.
                selposition = 0;
                getCurrentWeekCusPlanList(staffid, weekplanid);
            }

            @Override
            public void onDownRefresh() {
                // This direction loads nothing, so it only ends the refresh.
                salesCusList.onRefreshComplete();
            }
        });
        salesCusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isCurWeekBtnSelected) {//本周计划进入
                    // Row positions run one ahead of the data, so position 1 is index 0. The
                    // past-week branch below applies the same offset.
                    SalesWeekPlanCusVO cusVO = planvo.getWeekplanlist().get(position - 1);
                    // Editable rows open the form only when the plan is not viewed from a
                    // subordinate. Rows that are not editable, or are viewed from a subordinate,
                    // open read-only only if they have a plan id; a row with neither does nothing.
                    if (cusVO.getIsedit() != null && "Y".equals(cusVO.getIsedit()) && !isFromStaff) {//可编辑并且不是从下属人员进入
                        selposition = position;
                        handleEditOrNew(cusVO);
                    } else if (!TextUtils.isEmpty(cusVO.getPlanid())) {//已填并且不可编辑或从下属人员进，则可进行详情查看,内层不能编辑
                        // Opens the detail page with this row's plan id, customer id and the
                        // intent's week plan id, passing funInfo as a one-item list.
                        Intent intent = new Intent();
                        intent.setClass(SalesWeekPlanActivity.this, SalesWeekPlanFormDetaiActivity.class);
                        intent.putExtra("id", cusVO.getPlanid());
                        intent.putExtra("titleStr", "拜访周计划详情");
                        ArrayList<FunInfoVO> funInfoVOs = new ArrayList<FunInfoVO>();
                        funInfoVOs.add(funInfo);
                        intent.putExtra("funinfo", funInfoVOs);
                        intent.putExtra("objectType", "6");
                        String[] actionType = {"getWeekPlanDetail", ""};
                        intent.putExtra("actiontype", actionType);
                        intent.putExtra("customerid", cusVO.getCustomerid());
                        intent.putExtra("weekplanid", weekplanid);
                        startActivity(intent);
                    }
                } else {//更多周计划进入,点击即选中
                    // Picks this past week as the copy source. The darker text marks the copy
                    // button as usable, undoing the #cccccc set when the list loaded.
                    mReferFormId = position - 1;
                    moreWeekAdapter.setSelection(mReferFormId);
                    mSubmitBtnText.setTextColor(Color.parseColor("#666666"));
                }
            }
        });
        moreWeekAdapter.setOnClickListenerForMoreWeek(new MoreWeekPlanCusAdapter.OnClickListenerForMoreWeek() {
            @Override
            public void onClickToDetailArrow(View v, int position) {
                // Reopens this same page for the chosen history week, with the week buttons hidden
                // so it can't be submitted or switched. A copy of this page's intent, which stays
                // as it was.
                Intent intent2 = new Intent(getIntent());
                intent2.putExtra("weekplanid", moreWeekAdapter.getItem(position).getWeekplanid());//点击这些列表中的对象,因为每个对象都带weeplanid
                intent2.putExtra(IS_BTNS_VISIBLE, false);
                intent.setClass(SalesWeekPlanActivity.this, SalesWeekPlanActivity.class);
                startActivity(intent2);
            }
        });
        // First load; its result arrives later in handleMessage as GET_CURRENT_WEEK_LIST_OK or
        // REQUEST_FAILED.
        getCurrentWeekCusPlanList(staffid, weekplanid);
    }

    /**
     * 处理编辑或新建,并跳页面传递所需要的值
     *
     * @param cusVO
     */
    private void handleEditOrNew(SalesWeekPlanCusVO cusVO) {
        // Builds two template actions for the form page: the init-data action carrying the plan
        // id, which is empty for a new plan, and the template action. A plan with an id is edited
        // with template type "2", one without is new with "1". The type is set on the shared
        // funInfo, so later requests carry it too.
        Intent intent = new Intent();
        TemplateComponentVO templatevo = new TemplateComponentVO();
        TemplateActionVO ta = new TemplateActionVO();
        ta.setActionType("getWeekPlanTemplate");
        ta.setObjecttype("weekplan");
        if (!TextUtils.isEmpty(cusVO.getPlanid())) {//编辑
            funInfo.setTemplateType("2");
            intent.putExtra("isedit", true);
        } else {//新建
            funInfo.setTemplateType("1");
            intent.putExtra("isedit", false);
        }
        ta.setFunInfo(funInfo);

        TemplateActionVO ia = new TemplateActionVO();
        ia.setActionType("getWeekPlanInitData");
        ia.setFunInfo(funInfo);
        ia.setObjecttype("weekplan");
        ia.setId(cusVO.getPlanid() == null ? "" : cusVO.getPlanid());
        // The init-data action is added before the template action, so the form receives them in
        // that order.
        templatevo.addAction(ia);
        templatevo.addAction(ta);

        ArrayList<ParamItem> paramItems = new ArrayList<ParamItem>();
        // The form gets the customer id and the loaded week's plan id as parameters, so planvo
        // must already be loaded when a row is tapped.
        ParamItem p1 = new ParamItem("customerid", cusVO.getCustomerid());
        ParamItem p2 = new ParamItem("weekplanid", planvo.getWeekplanid());
        paramItems.add(p1);
        paramItems.add(p2);
        intent.putExtra("templatevo", templatevo);
        intent.putExtra("objectType", "weekplan");
        intent.putExtra("ishavesub", true);
        intent.putExtra("paramitem", paramItems);
        intent.putExtra("objectid", cusVO.getPlanid() == null ? "" : cusVO.getPlanid());
        intent.putExtra("titleStr", tasktitlepanelTitleTextView.getText().toString());
        intent.setClass(this, SalesWeekPlanNewFormActivity.class);
        // onActivityResult does not check request code 10; any result of EDIT_OR_NEW_SUCCESS
        // triggers the reload.
        startActivityForResult(intent, 10);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GET_CURRENT_WEEK_LIST_OK:
                // The current-week reply carries the plan under the key "planvo", and receiving it
                // marks the current-week tab as the one showing.
                Map map = (Map) msg.obj;
                isCurWeekBtnSelected = true;
                planvo = (SalesWeekPlanVO) map.get("planvo");
                handleTitleDate(planvo);
                salesCusList.setAdapter(curWeekAdapter);
                curWeekAdapter.setNewData(planvo.getWeekplanlist());
                // Submit appears only when the tabs are visible and the plan's status is "Y", so a
                // history week opened without tabs can't be submitted.
                if (isTopBtnsVisible) {
                    if ("Y".equals(planvo.getStatus())) {//本周计划是否能上报
                        submitBtn.setVisibility(View.VISIBLE);
                    } else {
                        submitBtn.setVisibility(View.GONE);
                    }
                } else {
                    submitBtn.setVisibility(View.GONE);
                }
                if (planvo == null || planvo.getWeekplanlist() == null || planvo.getWeekplanlist().size() <= 0) {
                    nodataPanel.setVisibility(View.VISIBLE);
                    salesCusList.setVisibility(View.GONE);
                } else {
                    nodataPanel.setVisibility(View.GONE);
                    salesCusList.setVisibility(View.VISIBLE);
                }
                // Scrolls back to the row last edited, or to the top after a pull refresh.
                salesCusList.setSelection(selposition);
                salesCusList.onRefreshComplete();
                break;
            case GET_MORE_WEEK_LIST_OK:
                Map map2 = (Map) msg.obj;
                // The past-week reply carries its list under "historyvos". A null or empty list
                // shows the no-data panel, while the copy button still shows and submit is hidden.
                ArrayList<WeekPlanHistoryVO> historyVOs = (ArrayList<WeekPlanHistoryVO>) map2.get("historyvos");
                salesCusList.setAdapter(moreWeekAdapter);
                moreWeekAdapter.setNewData(historyVOs);
                if (historyVOs == null || historyVOs.size() <= 0) {
                    nodataPanel.setVisibility(View.VISIBLE);
                    salesCusList.setVisibility(View.GONE);
                } else {
                    nodataPanel.setVisibility(View.GONE);
                    salesCusList.setVisibility(View.VISIBLE);
                }
                submitCopyBtn.setVisibility(View.VISIBLE);
                submitBtn.setVisibility(View.GONE);
                break;
            case SUBMIT_OK:
                ToastUtil.toast(SalesWeekPlanActivity.this, "上报成功");
                // After a submit, the current week reloads with the intent's ids, so the submit
                // button follows the plan's new status.
                getCurrentWeekCusPlanList(staffid, weekplanid);
                break;
            case SUBMIT_COPY_OK:
                ToastUtil.toast(SalesWeekPlanActivity.this, "参照生成当前周计划成功");
                // A successful copy switches the tab back to the current week and reloads it.
                switchWeekPlanAndRefresh();
                break;
            case REQUEST_FAILED:
                ToastUtil.toast(SalesWeekPlanActivity.this, (String) msg.obj);
                // Only the current-week list can be refreshing, so only then is the refresh ended.
                if (isCurWeekBtnSelected) {
                    salesCusList.onRefreshComplete();
                }
                // A failed submit or copy keeps the list that is showing; only a list that did not
                // load gives way to the no-data panel.
                if (salesCusList.getVisibility() != View.VISIBLE || salesCusList.getAdapter() == null) {
                    nodataPanel.setVisibility(View.VISIBLE);
                    salesCusList.setVisibility(View.GONE);
                }
                break;
            default:
                // A request that failed (-10) or a list that could not be read (-1) ends the
                // pull-to-refresh as well.
                salesCusList.onRefreshComplete();
                break;
        }
        // Every message, success or failure, ends by dismissing the progress dialog shown before
        // the request.
        progress.dismiss();
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * 为提交时间(当前)或"开始和结束的日期text赋值
     *
     * @param planvo
     */
    private void handleTitleDate(SalesWeekPlanVO planvo) {
        List<ParamItem> paramitemlist = planvo.getParamitemlist();
        // A reply without a plan object leaves the list null, and the labels keep their text.
        for (ParamItem paramItem : paramitemlist == null ? new ArrayList<ParamItem>() : paramitemlist) {
            // "currenttime" fills the current-week tab's second line and "lasttime" fills the
            // past-week tab's second line; other ids are ignored.
            if ("currenttime".equals(paramItem.getId())) {//本周
                curWeekBtnText2.setText(paramItem.getValue());
            } else if ("lasttime".equals(paramItem.getId())) {//更多周
                moreWeekBtnText2.setText(paramItem.getValue());
            }
        }
    }

    @OnClick({R.id.tasktitlepanel_leftBtn, R.id.cur_week_btn, R.id.more_week_btn
            , R.id.submit_btn, R.id.submit_copy_btn})
    public void onClick(View v) {
        // All five clickable views come here and are told apart by id.
        switch (v.getId()) {
            case R.id.tasktitlepanel_leftBtn:
                finish();
                break;
            case R.id.more_week_btn:
                // Leaving the current week recolours the tabs, hides the list until the past weeks
                // arrive and shows the copy button. Tapping a tab that is already selected only
                // sets the flag and drag setting again.
                if (isCurWeekBtnSelected) {//点击更多周计划
                    curWeekBtnText1.setTextColor(Color.parseColor("#666666"));
                    curWeekBtnText2.setTextColor(Color.parseColor("#666666"));
                    moreWeekBtnText1.setTextColor(Color.parseColor("#33aaff"));
                    moreWeekBtnText2.setTextColor(Color.parseColor("#33aaff"));
                    getMoreWeekPlanList();
                    salesCusList.setVisibility(View.GONE);
                    submitCopyBtn.setVisibility(View.VISIBLE);
                }
                // Past weeks can't be dragged, because a refresh reloads the current week.
                salesCusList.setCanDrag(false);
                isCurWeekBtnSelected = false;
                break;
            case R.id.cur_week_btn:
                if (!isCurWeekBtnSelected) {
                    curWeekBtnText1.setTextColor(Color.parseColor("#33aaff"));
                    curWeekBtnText2.setTextColor(Color.parseColor("#33aaff"));
                    moreWeekBtnText1.setTextColor(Color.parseColor("#666666"));
                    moreWeekBtnText2.setTextColor(Color.parseColor("#666666"));
                    // Coming back to the current week loads with empty staff and plan ids, not the
                    // ones from the intent.
                    getCurrentWeekCusPlanList("", "");
                    salesCusList.setVisibility(View.GONE);
                    submitCopyBtn.setVisibility(View.GONE);
                }
                salesCusList.setCanDrag(true);
                isCurWeekBtnSelected = true;
                break;
            case R.id.submit_btn://上报
                submitWeekPlan();
                break;
            case R.id.submit_copy_btn://参照
                submitCopyWeekPlan();
                break;
            default:
                break;
        }

    }

    /**
     * 切换回本周计划并刷新
     */
    private void switchWeekPlanAndRefresh() {
        // Works like tapping the current-week tab, but without checking which tab is selected, and
        // it leaves the list visible while the reload runs.
        curWeekBtnText1.setTextColor(Color.parseColor("#33aaff"));
        curWeekBtnText2.setTextColor(Color.parseColor("#33aaff"));
        moreWeekBtnText1.setTextColor(Color.parseColor("#666666"));
        moreWeekBtnText2.setTextColor(Color.parseColor("#666666"));
        getCurrentWeekCusPlanList("", "");
        submitCopyBtn.setVisibility(View.GONE);
        salesCusList.setCanDrag(true);
        isCurWeekBtnSelected = true;
    }

    /**
     * 本周计划上报
     */
    private void submitWeekPlan() {
        // Nothing is sent before a plan has loaded; the reply comes back as SUBMIT_OK or
        // REQUEST_FAILED.
        if (planvo != null) {
            provider.submitWeekPlan(funInfo, planvo.getWeekplanid());
        }
    }


    /**
     * 更多周,参照周计划生成当前周
     */
    private void submitCopyWeekPlan() {
        // The confirm dialog opens only once a past week is picked.
        if (mReferFormId >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("参照生成当前周计划");
            builder.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//copyweek
                    // The pick is read again when the button is pressed rather than captured when
                    // the dialog opened.
                    if (-1 < mReferFormId) {
                        showProgress();
                        // The index points into moreWeekAdapter's current data, the list the pick
                        // was made from.
                        WeekPlanHistoryVO historyVO = moreWeekAdapter.getItem(mReferFormId);
                        // Copies the picked history week into the current plan's week (the user's
                        // current week when no plan has loaded); success switches back to the
                        // current week and reloads.
                        provider.submitCopyWeekPlan(funInfo, planvo == null ? "" : planvo.getWeekplanid(), historyVO.getWeekplanid());
                    }
                }
            });
            builder.setPositiveButton(R.string.cancel, null);
            builder.show();
        }
    }

    /**
     * 获取本周计划
     */
    public void getCurrentWeekCusPlanList(String staffid, String weekplanid) {
        // Null ids become empty strings. weekdate decides which week loads, and the time zone is
        // always sent as "GMT+8".
        progress.show();
        provider.getCurrentWeekPlan(funInfo, staffid == null ? "" : staffid, weekplanid == null ? "" : weekplanid, weekdate, "GMT+8");
    }

    /**
     * 获取更多周计划
     */
    private void getMoreWeekPlanList() {
        progress.show();
        mReferFormId = -1;//不要忘记,在点击后赋值为初始值
        // Greys the copy button's text until a past week is picked.
        mSubmitBtnText.setTextColor(Color.parseColor("#cccccc"));
        // Past weeks are requested relative to today, not to weekdate.
        provider.getMoreWeekPlan(funInfo, format.format(new Date()), "GMT+8");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only EDIT_OR_NEW_SUCCESS reloads, using the intent's ids; any other result, including a
        // cancel, leaves the list as it is.
        if (resultCode == EDIT_OR_NEW_SUCCESS) {
            getCurrentWeekCusPlanList(staffid, weekplanid);
        }

    }
}
