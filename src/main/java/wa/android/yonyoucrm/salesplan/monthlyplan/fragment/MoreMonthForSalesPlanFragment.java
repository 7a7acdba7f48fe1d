/*
 * Shows past month plans so the user can pick one and copy it into the current month's plan. Each
 * time the fragment becomes visible, it resets the selection and asks SalesMonthPlanProvider for
 * the history list. The provider replies through mHandler, and handleMessage either fills the
 * adapter or shows the empty panel. Tapping a row stores an index in mReferFormId; after a confirm
 * dialog, the submit area sends that row's plan id together with the host activity's current plan
 * id. A successful copy is reported to the listener so the host can switch fragments and refresh.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Locale;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.activity.SalesMonthPlanActivity;
import wa.android.yonyoucrm.salesplan.monthlyplan.adapter.MoreMonthForSalesPlanCusAdapter;
import wa.android.yonyoucrm.salesplan.monthlyplan.provider.SalesMonthPlanProvider;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.MonthPlanHistoryListVO;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.MonthPlanHistoryVO;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.WALoadListView;

/**
 * 参照过去月计划界面
 */

public class MoreMonthForSalesPlanFragment extends Fragment implements Handler.Callback {
    @Bind(R.id.sales_cus_list)
    WALoadListView mSalesCusList;

    @Bind(R.id.submit_copy)
    RelativeLayout mSubmitBtn;
    @Bind(R.id.submit_copy_text)
    TextView mSubmitBtnText;
    @Bind(R.id.monthplan_nodataPanel)
    LinearLayout mNodataPanel;
    /**
     * Read from the funInfo argument; an empty FunInfoVO is used when none is passed, so requests
     * always carry a funinfo object.
     */
    private FunInfoVO mFunInfo;
    /**
     * Last history list received; submit indexes into it with mReferFormId.
     */
    private MonthPlanHistoryListVO mMonthPlanHistoryList;
    private MoreMonthForSalesPlanCusAdapter mMoreMonthAdapter;
    private SalesMonthPlanProvider mProvider;
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    protected LoadingDialog mProgress = null;
    /**
     * The callback is this fragment, so every provider result lands in handleMessage on the looper
     * of the thread that constructed the fragment.
     */
    private Handler mHandler = new Handler(this);
    // 点击选中的月计划条目
    private int mReferFormId = -1;
    private PastMonthForSalesMonthListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_sales_month_plan_past_month, container, false);
        ButterKnife.bind(this, rootView);
        // Runs before the view is returned, so the provider, loading dialog and list listener
        // exist before onHiddenChanged can start a load.
        initViewAndData();
        return rootView;
    }

    private void initViewAndData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFunInfo = (FunInfoVO) bundle.getSerializable("funInfo");
        }

        if (mFunInfo == null) {
            mFunInfo = new FunInfoVO();
        }

        mProgress = new LoadingDialog(getActivity());
        mProgress.setMessage(getResources().getString(R.string.loading));
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);

        mProvider = new SalesMonthPlanProvider((BaseActivity) getActivity(), mHandler);
        mMoreMonthAdapter = new MoreMonthForSalesPlanCusAdapter((BaseActivity) getActivity(), new ArrayList<MonthPlanHistoryVO>());
        mSalesCusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before it is used as an index into the
                // history list. Position 3 selects entry 2, and position 0 gives -1, which leaves
                // submit inactive.
                mReferFormId = position - 1;
                mMoreMonthAdapter.setSelection(mReferFormId);
                // The darker text marks the submit area as usable; getMoreMonthPlanList sets it
                // back to the lighter grey.
                mSubmitBtnText.setTextColor(Color.parseColor("#666666"));
            }
        });

        mSalesCusList.setCanPullUp(false);
        mSalesCusList.setCanDrag(false);
    }

    /**
     * lazy load this one
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment is shown again, the list is reloaded and the selection cleared.
        if (!hidden) {
            getMoreMonthPlanList();
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setDelegateListener(MoreMonthForSalesPlanFragment.PastMonthForSalesMonthListener listener) {
        // A null listener is ignored and the previous one is kept; passing the same listener again
        // changes nothing.
        if (listener != null && mListener != listener) {
            mListener = listener;
        }
    }

    public interface PastMonthForSalesMonthListener {
        public void switchFragmentAndRefresh();
    }

    private void getMoreMonthPlanList() {
        // Relies on initViewAndData having run; the dialog is dismissed in handleMessage when the
        // provider answers.
        mProgress.show();
        // 重置 参照项
        mReferFormId = -1;
        mSubmitBtnText.setTextColor(Color.parseColor("#cccccc"));
        // Today's date is sent formatted as year-month-day, with a fixed GMT+8 zone string.
        mProvider.getMoreMonthPlan(mFunInfo, mFormat.format(new Date()), "GMT+8");
    }

    private void submitCopyMonthPlan() {
        // With no row picked (-1), the click does nothing.
        if (mReferFormId >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("参照生成当前月计划");
            // The negative button, labelled submit, is the one that starts the copy; the positive
            // button, labelled cancel, just closes the dialog.
            builder.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen history entry supplies the source plan id. The target id comes
                    // from the host activity and stays empty if the host is not a
                    // SalesMonthPlanActivity.
                    MonthPlanHistoryVO historyVO = mMonthPlanHistoryList.getMonthPlanHistoryList().get(mReferFormId);
                    String curMonthPlanId = "";
                    if (getActivity() instanceof SalesMonthPlanActivity) {
                        curMonthPlanId = ((SalesMonthPlanActivity) getActivity()).getMonthPlanId();
                    }
                    mProvider.consultAndGeneratingMonthPlan(mFunInfo, historyVO.getMonthPlanId(), curMonthPlanId);
                }
            });
            builder.setPositiveButton(R.string.cancel, null);
            builder.show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SalesMonthPlanProvider.REQUEST_FAILED:
                ToastUtil.toast(getActivity(), (String) msg.obj);
                break;
            case SalesMonthPlanProvider.GET_MORE_MONTH_LIST_OK:
                // The provider puts the parsed list under the historyvos key.
                mMonthPlanHistoryList = (MonthPlanHistoryListVO) ((Map) msg.obj).get("historyvos");
                // The adapter is attached only once data arrives, then given the new rows.
                mSalesCusList.setAdapter(mMoreMonthAdapter);
                mMoreMonthAdapter.setNewData(mMonthPlanHistoryList.getMonthPlanHistoryList());
                // An empty or missing list hides the list view and shows the no-data panel
                // instead.
                if (mMonthPlanHistoryList != null && mMonthPlanHistoryList.getMonthPlanHistoryList().size() > 0) {
                    mNodataPanel.setVisibility(View.GONE);
                    mSalesCusList.setVisibility(View.VISIBLE);
                } else {
                    mNodataPanel.setVisibility(View.VISIBLE);
                    mSalesCusList.setVisibility(View.GONE);
                }
                break;
            case SalesMonthPlanProvider.CONSULT_OK:
                ToastUtil.toast(getActivity(), "参照生成当前月计划成功");
                if (mListener != null) {
                    // The host decides what to show after the copy.
                    mListener.switchFragmentAndRefresh();
                }

                break;
        }
        // Runs for every message, including failures and codes not handled above, so any reply
        // closes the loading dialog.
        mProgress.dismiss();
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @OnClick(R.id.submit_copy)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_copy:
                submitCopyMonthPlan();
                break;
        }
    }
}
