/*
 * Hosts a monthly sales plan screen with two tabs: a current-month fragment and a more-months
 * fragment. Both fragments are added once to R.id.content and are then switched by hiding and
 * showing them, not by replacing them. onCreate reads the title and FunInfoVO from the launching
 * intent and passes them to both fragments as arguments. Tab clicks and the more-months fragment's
 * listener go through switchFragment, which recolours the tab labels and toggles fragment
 * visibility. handleTitleDate sets the tabs' second label lines, and a month plan id is held
 * through a getter and setter.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.fragment.CurrentMonthForSalesPlanFragment;
import wa.android.yonyoucrm.salesplan.monthlyplan.fragment.MoreMonthForSalesPlanFragment;

public class SalesMonthPlanActivity extends BaseActivity {

    @Bind(R.id.tasktitlepanel_titleTextView) TextView mTitleText;
    @Bind(R.id.cur_month_btn_text1) TextView mCurMonthText1;
    @Bind(R.id.cur_month_btn_text2) TextView mCurMonthText2;
    @Bind(R.id.more_month_btn_text1) TextView mMoreMonthBtnText1;
    @Bind(R.id.more_month_btn_text2) TextView mMoreMonthBtnText2;

    private FunInfoVO mFunInfo;
    private String mTitle;
    /**
     * -1 matches no tab, so the first switchFragment(0) in initFragment passes the equality check
     * and actually shows tab 0.
     */
    private int mCurrentFragmentId = -1;
    private List<Fragment> mFragmentList;
    private FragmentManager mFragmentManager;

    private String mMonthPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFragment makes both tabs again, so saved fragments are not restored on top of them.
        super.onCreate(null);
        setContentView(R.layout.activity_sales_month_plan);
        // Must run after setContentView so the @Bind fields resolve before initViewAndData writes
        // to mTitleText.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        // Null when the intent has no such extra; it is still passed on to the fragments
        // unchanged.
        mFunInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
        initViewAndData();
    }

    private void initViewAndData() {
        mTitleText.setText(mTitle);

        initFragment();
    }

    private void initFragment() {
        Bundle data = new Bundle();
        // This one Bundle instance becomes the arguments of both fragments.
        data.putSerializable("funInfo", mFunInfo);
        data.putString("title", mTitle);

        mFragmentList = new ArrayList<>();
        CurrentMonthForSalesPlanFragment fragment_currentMonth;       //本月工作计划
        fragment_currentMonth = new CurrentMonthForSalesPlanFragment();
        fragment_currentMonth.setArguments(data);
        mFragmentList.add(fragment_currentMonth);

        MoreMonthForSalesPlanFragment fragment_moreMonth;
        fragment_moreMonth = new MoreMonthForSalesPlanFragment();
        fragment_moreMonth.setArguments(data);
        // Going back from the more-months tab first sets a flag on the current-month fragment and
        // then shows it. For that cast to work, index 0 of mFragmentList must stay the
        // current-month fragment.
        fragment_moreMonth.setDelegateListener(new MoreMonthForSalesPlanFragment.PastMonthForSalesMonthListener() {

            @Override
            public void switchFragmentAndRefresh() {
                ((CurrentMonthForSalesPlanFragment)mFragmentList.get(0)).setPlanIdFlag(true);
                switchFragment(0);

            }
        });
        mFragmentList.add(fragment_moreMonth);

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Both fragments are added in one transaction, both visible at first. The switchFragment
        // call that follows hides the inactive one in a second transaction.
        for (int i = 0; i < mFragmentList.size(); i++) {
            transaction.add(R.id.content, mFragmentList.get(i));
        }
        transaction.commit();
        switchFragment(0);
    }

    private void switchFragment(int id) {
        // A tap on the tab that is already active does nothing, which avoids running an empty
        // transaction.
        if (mCurrentFragmentId != id) {
            mCurrentFragmentId = id;
            switch (id) {
                case 0:
                    // The active tab's two labels use #33aaff and the inactive tab's use #666666;
                    // case 1 is the mirror image of case 0.
                    mCurMonthText1.setTextColor(Color.parseColor("#33aaff"));
                    mCurMonthText2.setTextColor(Color.parseColor("#33aaff"));
                    mMoreMonthBtnText1.setTextColor(Color.parseColor("#666666"));
                    mMoreMonthBtnText2.setTextColor(Color.parseColor("#666666"));
                    break;
                case 1:
                    mCurMonthText1.setTextColor(Color.parseColor("#666666"));
                    mCurMonthText2.setTextColor(Color.parseColor("#666666"));
                    mMoreMonthBtnText1.setTextColor(Color.parseColor("#33aaff"));
                    mMoreMonthBtnText2.setTextColor(Color.parseColor("#33aaff"));
                    break;
            }
            // Shows the fragment at the chosen index and hides every other one, so their state is
            // kept between switches.
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (i == id) {
                    transaction.show(mFragmentList.get(i));
                } else {
                    transaction.hide(mFragmentList.get(i));
                }
            }
            transaction.commit();
        }
    }

    /**
     * Either argument may be null to leave that label as it is. planName goes to the second line
     * of the current-month tab and dateStr to the second line of the more-months tab.
     */
    public void handleTitleDate(String planName, String dateStr) {
        if (planName != null) {
            mCurMonthText2.setText(planName);
        }
        if (dateStr != null) {
            mMoreMonthBtnText2.setText(dateStr);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plain holder; it returns null until setMonthPlanId has been called.
     */
    public String getMonthPlanId() {
        return mMonthPlanId;
    }

    public void setMonthPlanId(String id) {
        mMonthPlanId = id;
    }

    /**
     * Back finishes the activity; the current-month and more-months buttons map to fragment index
     * 0 and 1.
     */
    @OnClick({R.id.tasktitlepanel_leftBtn, R.id.cur_month_btn, R.id.more_month_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tasktitlepanel_leftBtn:
                finish();
                break;
            case R.id.cur_month_btn:
                switchFragment(0);
                break;
            case R.id.more_month_btn:
                switchFragment(1);
                break;
        }
    }
}
