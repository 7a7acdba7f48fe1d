/*
 * Shows one month's customer sales plan: it asks SalesMonthPlanProvider for the plan, and the
 * reply comes back as a Handler message to handleMessage, which fills the totals header and the
 * customer list and decides whether submit is enabled. Tapping a row's amount or volume opens
 * either an edit/new form or a read-only detail screen. A successful form save returns through
 * onActivityResult, which reloads and marks the reload so the edited row is scrolled back into
 * view. mPlanvo must be loaded before any row tap or submit reads it, and mMonthPlanid,
 * mSelectPosition and mIsListEditRefresh carry state between these paths.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.activity.SalesMonthPlanActivity;
import wa.android.yonyoucrm.salesplan.monthlyplan.activity.SalesMonthPlanFormDetaiActivity;
import wa.android.yonyoucrm.salesplan.monthlyplan.activity.SalesMonthPlanNewFormActivity;
import wa.android.yonyoucrm.salesplan.monthlyplan.adapter.SalesMonthPlanCusAdapter;
import wa.android.yonyoucrm.salesplan.monthlyplan.provider.SalesMonthPlanProvider;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.MonthPlanCusVO;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.SalesMonthPlanVO;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.WALoadListView;

/**
 * Acts as its own Handler.Callback, so provider replies run on the looper of the thread that built
 * the fragment.
 */
public class CurrentMonthForSalesPlanFragment extends Fragment implements Handler.Callback {

    protected LoadingDialog mProgress = null;
    /**
     * Used only to build the default month date, today as year-month-day, when no "monthdata"
     * argument is given.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Handler mHandler = new Handler(this);
    private SalesMonthPlanProvider mProvider;
    private SalesMonthPlanVO mPlanvo;
    private FunInfoVO mFunInfo;
    private String mTitle;
    /**
     * When true, every row opens read-only detail, even rows marked editable.
     */
    private Boolean isFromStaff = false;
    private String mStaffId;
    private String mMonthDate;
    private String mMonthPlanid;
    private int mSelectPosition = 0;
    /**
     * Checked by submitMonthPlan; set only by the last successful plan load.
     */
    private boolean isSubmitEnable = false;
    public static String IS_BTNS_VISIBLE = "isTopBtnsVisible";
    /**
     * Shows the navigation bar, and also forces submit to be disabled.
     */
    private boolean isTopBtnsVisible;
    /**
     * Set from outside; it takes effect the next time the fragment is shown, when it clears the
     * plan id.
     */
    private boolean mPlanIdFlag = false;
    /**
     * Once set by a successful form save, it stays true until the fragment is shown again after
     * being hidden, so later reloads also reselect mSelectPosition.
     */
    private boolean mIsListEditRefresh = false;
    private SalesMonthPlanCusAdapter mCurMonthAdapter;

    @Bind(R.id.layoutTitle_staff)
    RelativeLayout mNavigationBar;

    @Bind(R.id.business_content)
    LinearLayout mBusinessContent;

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

    @Bind(R.id.update_time)
    TextView mUpdateTimeText;

    @Bind(R.id.sales_cus_list)
    WALoadListView mSalesCusList;

    @Bind(R.id.submit_month)
    LinearLayout mSubmitBtn;

    @Bind(R.id.submit_month_icon)
    ImageView mSubmitIcon;

    @Bind(R.id.submit_month_text)
    TextView mSubmitBtnText;

    @Bind(R.id.monthplan_nodataPanel)
    LinearLayout mNodataPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sales_month_plan_current_month, container, false);
        // Binding must come first because initViewAndData reads the bound views.
        ButterKnife.bind(this, view);
        initViewAndData();
        return view;
    }

    private void initViewAndData() {
        Bundle bundle = getArguments();
        if(null != bundle) {
            mFunInfo = (FunInfoVO)bundle.getSerializable("funInfo");
            mTitle = bundle.getString("title");
            mMonthDate = bundle.getString("monthdata");
            isFromStaff = bundle.getBoolean("isFromStaff",false);
            mStaffId = bundle.getString("staffid");
            mMonthPlanid = bundle.getString("monthplanid");
            isTopBtnsVisible = bundle.getBoolean(IS_BTNS_VISIBLE, false);
        }
        // A blank FunInfoVO keeps the later setSubbnstype and setTemplateType calls from hitting
        // null when no argument supplied one.
        if(null == mFunInfo)
            mFunInfo = new FunInfoVO();
        if(mMonthDate == null) {
            mMonthDate = mFormat.format(new Date());
        }

        mProgress = new LoadingDialog(getActivity());
        mProgress.setMessage(getResources().getString(R.string.loading));
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);

        mNavigationBar.setVisibility(isTopBtnsVisible ? View.VISIBLE : View.GONE);

        // The host activity must be a BaseActivity, or this cast throws.
        mProvider = new SalesMonthPlanProvider((BaseActivity) getActivity(), mHandler);
        mCurMonthAdapter = new SalesMonthPlanCusAdapter(getActivity(), new ArrayList<MonthPlanCusVO>(), new SalesMonthPlanCusAdapter.SalesMonthPlanCusListener() {
            @Override
            public void onMoneyItemClickListener(View view, int position) {
                // Remembered so that after a form save (EDIT_OR_NEW_SUCCESS) the list can scroll
                // back to this row.
                mSelectPosition = position;
                // Position indexes the plan list that the adapter was last given, so a tap before
                // the first load would find mPlanvo null.
                MonthPlanCusVO monthPlanCusVO = mPlanvo.getMonthPlanList().get(position);
                // A row is editable only when isEdit is exactly "Y" and the screen is not a staff
                // view; the amount column uses the bill plan id, while the volume column below
                // uses the sales plan id.
                if (null != monthPlanCusVO.getIsEdit() && "Y".equals(monthPlanCusVO.getIsEdit()) && !isFromStaff) {
                    //编辑或新建
                    handleEditOrNew(monthPlanCusVO, monthPlanCusVO.getBillPlanId(), "SalesAmount");
                } else {
                    //查看详情
                    handleLookForm(monthPlanCusVO, monthPlanCusVO.getBillPlanId(), "SalesAmount");
                }
            }

            @Override
            public void onVolumeItemClickListener(View view, int position) {
                mSelectPosition = position;
                MonthPlanCusVO monthPlanCusVO = mPlanvo.getMonthPlanList().get(position);
                if (null != monthPlanCusVO.getIsEdit() && "Y".equals(monthPlanCusVO.getIsEdit()) && !isFromStaff) {
                    //编辑或新建
                    handleEditOrNew(monthPlanCusVO, monthPlanCusVO.getSalesPlanId(), "SalesCount");
                } else {
                    handleLookForm(monthPlanCusVO,monthPlanCusVO.getSalesPlanId(),"SalesCount");
                }
            }
        });

        mSalesCusList.setCanPullUp(false);

        mSalesCusList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            @Override
            public void onUpRefresh() {
                // Resets the remembered row and loads again; the down refresh below only ends the
                // refresh state and does not load.
                mSelectPosition = 0;
                getCurrentMonthCusPlanList(mStaffId, mMonthPlanid);
            }
            @Override
            public void onDownRefresh() {
                mSalesCusList.onRefreshComplete();
            }
        });
        getCurrentMonthCusPlanList(mStaffId, mMonthPlanid);
    }

    public void setPlanIdFlag(boolean pFlag) {
        this.mPlanIdFlag = pFlag;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // With the flag set, the reload sends an empty plan id; the loaded plan then supplies
            // a new id.
            if (mPlanIdFlag) {
                mMonthPlanid = "";
                this.mPlanIdFlag = false;
            }
            mIsListEditRefresh = false;
            getCurrentMonthCusPlanList(mStaffId, mMonthPlanid);
        }
    }

    /**
     * Null ids are sent as empty strings, together with the month date and a fixed "GMT+8" string;
     * the result arrives later in handleMessage.
     */
    public void getCurrentMonthCusPlanList(String staffid, String monthplanid) {
        mProgress.show();
        mProvider.getCurrentMonthPlan(mFunInfo,
                staffid == null ? "" : staffid,
                monthplanid == null ? "" : monthplanid,
                mMonthDate,
                "GMT+8");
    }

    /**
     * Every message, including unknown codes, ends with the loading dialog dismissed; one that
     * comes after the fragment has left its activity is dropped. Returning false lets the Handler
     * fall through to its own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Once detached, getActivity and resources are unavailable, so the message is dropped
        // without touching the views.
        if (!isAdded()) {
            return false;
        }
        switch (msg.what) {
            case SalesMonthPlanProvider.REQUEST_FAILED:
                ToastUtil.toast(getActivity(), (String)msg.obj);
                mSalesCusList.onRefreshComplete();
                break;

            case SalesMonthPlanProvider.GET_CURRENT_MONTH_LIST_OK:
                // This code carries a map whose "planvo" entry is the loaded plan.
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                mPlanvo = (SalesMonthPlanVO) map.get("planvo");
                //刷新标题时间
                handleTitleDate(mPlanvo);
                handleTotalBusinessContent(mPlanvo);
                // The adapter is set again on every load before its data is replaced.
                mSalesCusList.setAdapter(mCurMonthAdapter);
                mCurMonthAdapter.setNewData(mPlanvo.getMonthPlanList());
                // Later reloads, submits and detail screens use the plan id that the server
                // returned rather than the one passed in the arguments.
                mMonthPlanid = mPlanvo.getMonthPlanId();
                if (getActivity() instanceof SalesMonthPlanActivity) {
                    ((SalesMonthPlanActivity) getActivity()).setMonthPlanId(mPlanvo.getMonthPlanId());
                }
                //提报按钮颜色
                if (!isTopBtnsVisible
                        && "Y".equals(mPlanvo.getStatus())) {
                    mSubmitIcon.setAlpha(1.0f);
                    mSubmitBtnText.setTextColor(Color.parseColor("#666666"));
                    isSubmitEnable = true;
                } else {
                    mSubmitIcon.setAlpha(0.5f);
                    mSubmitBtnText.setTextColor(Color.parseColor("#cccccc"));
                    isSubmitEnable = false;
                }
                //无数据页面
                if (null != mPlanvo
                        && null != mPlanvo.getMonthPlanList()
                        && mPlanvo.getMonthPlanList().size() > 0) {
                    mNodataPanel.setVisibility(View.GONE);
                    mSalesCusList.setVisibility(View.VISIBLE);
                } else {
                    mNodataPanel.setVisibility(View.VISIBLE);
                    mSalesCusList.setVisibility(View.GONE);
                }
                //编辑完成后选中该条数据(若已完成则显示下一条数据)
                if (mIsListEditRefresh
                        && null != mPlanvo.getMonthPlanList()
                        && mSelectPosition < mPlanvo.getMonthPlanList().size()) {
                    // Example: with one header and mSelectPosition 3, a row whose status is "2"
                    // selects list index 5, the next row, if the list count exceeds 4; any other
                    // status selects index 4.
                    if ("2".equals(mPlanvo.getMonthPlanList().get(mSelectPosition).getStatus())
                            && (mSelectPosition + 1) < mSalesCusList.getCount()) {
                        mSalesCusList.setSelection(mSalesCusList.getHeaderViewsCount() + mSelectPosition + 1);
                    } else {
                        mSalesCusList.setSelection(mSalesCusList.getHeaderViewsCount() + mSelectPosition);
                    }
                }
                mSalesCusList.onRefreshComplete();
                break;
            case SalesMonthPlanProvider.SUBMIT_OK:
                // A successful submit reloads the plan, so the new status can re-evaluate the
                // submit button.
                ToastUtil.toast(getActivity(), "上报成功，请继续完成销售旬计划填报！");
                getCurrentMonthCusPlanList(mStaffId, mMonthPlanid);
                break;
            default:
                // A request that failed (-10) ends the pull refresh as well.
                mSalesCusList.onRefreshComplete();
                break;
        }
        mProgress.dismiss();
        return false;
    }

    private void handleTitleDate(SalesMonthPlanVO planvo) {
        ((SalesMonthPlanActivity)getActivity()).handleTitleDate(planvo.getCurrentTime(),planvo.getHistoryTime());
    }

    private void handleTotalBusinessContent(SalesMonthPlanVO planVO) {
        // For a null plan the four totals keep their previous text; only the update-time row is
        // swapped for the blank spacer.
        if (null != planVO) {
            mBusinessContent.setVisibility(View.VISIBLE);
            mTotalAmountText.setText(getTextBuilder(planVO.getAmount(), 12));
            // The count's trailing text gets 24 while the three amounts get 12, in the same units
            // getTextBuilder uses.
            mTotalCountText.setText(getTextBuilder(planVO.getSalesCount(), 24));
            mNewBillAmountText.setText(getTextBuilder(planVO.getNewBillAmount(), 12));
            mOldBillAmountText.setText(getTextBuilder(planVO.getOldBillAmount(), 12));
            if(null != planVO.getUpdateTime() && !"".equals(planVO.getUpdateTime()))
            {
                mUpdateTimeText.setText(planVO.getUpdateTime());
                mUpdateTimeText.setVisibility(View.VISIBLE);
                mBlank.setVisibility(View.GONE);
            }else{
                mUpdateTimeText.setVisibility(View.GONE);
                mBlank.setVisibility(View.VISIBLE);
            }
        } else {
            mUpdateTimeText.setVisibility(View.GONE);
            mBlank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns src with everything after its leading number drawn at an absolute size. Example:
     * "1234.5" followed by a two-character unit, with size 12 and density 2.75, gives a span over
     * the last two characters of (int)(3.25)=3 × 12 = 36 px. Null or empty input gives an empty
     * builder.
     */
    private SpannableStringBuilder getTextBuilder(String src, int size) {
        if (src != null && !"".equals(src)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(src);
            try {
                // The third alternative is anchored only at the end, so a string whose only digits
                // come last matches at its end and the span is empty.
                String regEx = "^[1-9]\\d*\\.?\\d*|0\\.\\d*[0-9]\\d*|[1-9]\\d*\\.?\\d*$";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(src);
                // Density is rounded to the nearest whole multiplier before scaling size into
                // pixels.
                int density = (int) (getResources().getDisplayMetrics().density + 0.5);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(density * size);
                if (matcher.find()){
                    ssb.setSpan(absoluteSizeSpan,matcher.end(),src.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ssb;
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Builds a form request with two actions, initial data first and then the template. A
     * non-empty objectid selects template type "2" and isedit true, while an empty one selects "1"
     * and isedit false. The shared mFunInfo is changed in place, so later detail views and submits
     * carry the last subbnstype that was set here.
     */
    private void handleEditOrNew(MonthPlanCusVO vo, String objectid, String type) {
        Intent intent = new Intent();
        TemplateComponentVO templatevo = new TemplateComponentVO();
        TemplateActionVO ta = new TemplateActionVO();
        ta.setActionType("getMonthPlanTemplate");
        ta.setObjecttype(type);
        if (!TextUtils.isEmpty(objectid)) {
            mFunInfo.setSubbnstype(type);
            mFunInfo.setTemplateType("2");//编辑
            intent.putExtra("isedit", true);
        } else {
            mFunInfo.setTemplateType("1");//新建
            mFunInfo.setSubbnstype(type);
            intent.putExtra("isedit", false);
        }
        ta.setFunInfo(mFunInfo);
        TemplateActionVO ia = new TemplateActionVO();
        ia.setActionType("getMonthPlanInitData");
        ia.setFunInfo(mFunInfo);
        ia.setObjecttype(type);
        ia.setId(objectid == null ? "" : objectid);
        templatevo.addAction(ia);
        templatevo.addAction(ta);

        ArrayList<ParamItem> paramitems = new ArrayList<ParamItem>();
        ParamItem pi1 = new ParamItem("customerid", vo.getCustomerId());
        // Unlike handleLookForm, this uses the id of the loaded plan rather than mMonthPlanid.
        ParamItem pi2 = new ParamItem("monthplanid", mPlanvo.getMonthPlanId());
        ParamItem pi3 = new ParamItem("customermonthplanid", vo.getCustomerMonthPlanId() == null ? "" : vo.getCustomerMonthPlanId());
        ParamItem pi4 = new ParamItem("formType", type);
        paramitems.add(pi1);
        paramitems.add(pi2);
        paramitems.add(pi3);
        paramitems.add(pi4);

        intent.putExtra("templatevo", templatevo);
        intent.putExtra("objectType", type);
        intent.putExtra("ishavesub", true);
        intent.putExtra("paramitem", paramitems);
        intent.putExtra("objectid", objectid == null ? "" : objectid);
        intent.putExtra("titleStr", vo.getCustomerName());
        intent.setClass(getActivity(), SalesMonthPlanNewFormActivity.class);
        // onActivityResult checks only resultCode, so request code 10 is not compared there.
        startActivityForResult(intent,10);
    }

    /**
     * With an empty objectid, nothing opens, so a read-only row with no plan of this type does not
     * respond to taps.
     */
    private void handleLookForm(MonthPlanCusVO vo,String objectid,String actionType) {
        if(!TextUtils.isEmpty(objectid))
        {
            Intent intent = new Intent();
            intent.setClass(getActivity(),SalesMonthPlanFormDetaiActivity.class);
            intent.putExtra("id",objectid);
            intent.putExtra("titleStr",vo.getCustomerName()+"详情");
            mFunInfo.setSubbnstype(actionType);
            ArrayList<FunInfoVO> funinfovos = new ArrayList<FunInfoVO>();
            funinfovos.add(mFunInfo);
            intent.putExtra("funinfo",funinfovos);
            intent.putExtra("objectType", "6");
            // The detail screen receives a two-element action array whose second entry is empty.
            String[] actionTypes = new String[2];
            actionTypes[0] = "getMonthPlanDetail";
            actionTypes[1] = "";
            intent.putExtra("actiontype", actionTypes);
            intent.putExtra("customerid",vo.getCustomerId());
            intent.putExtra("monthplanid", mMonthPlanid);
            intent.putExtra("customermonthplanid", vo.getCustomerMonthPlanId() == null ? "" : vo.getCustomerMonthPlanId());
            intent.putExtra("formtype", actionType);

            startActivity(intent);
        }
    }

    private void  submitMonthPlan()
    {
        // When submit is disabled or no plan is loaded, a tap does nothing and gives no message.
        if(null != mPlanvo && isSubmitEnable)
        {
            mProgress.show();
            mProvider.submitMonthPlan(mFunInfo,mPlanvo.getMonthPlanId());
        }
    }

    @OnClick({R.id.tasktitlepanel_leftBtn,R.id.submit_month})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tasktitlepanel_leftBtn:
                // The left title button closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.submit_month:
                submitMonthPlan();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result triggers a reload which then reselects the edited row.
        if (resultCode == SalesMonthPlanProvider.EDIT_OR_NEW_SUCCESS) { //表单保存完成后
            mIsListEditRefresh = true;
            getCurrentMonthCusPlanList(mStaffId, mMonthPlanid);
        }
    }
}
