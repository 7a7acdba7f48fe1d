/*
 * Binds the month-plan screen's views to the activity's fields and routes clicks on three of them
 * to the activity's single onClick handler. bind runs once against the inflated layout: each view
 * is looked up by its resource id, cast to the field's declared type and stored on the target. The
 * calendar icon, the submit button and the back button get a debouncing listener that forwards to
 * target.onClick, which then switches on the view id. unbind clears the stored view fields so the
 * activity no longer holds them.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.WALoadListView;

public class SubStaffMonthPlanActivity$$ViewBinder<T extends SubStaffMonthPlanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order, each overwriting the shared local view. The final view is only
   * the back button, which is wired for clicks and never stored.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the id is missing from
    // the layout, so a renamed or removed view fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.titletext, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.titletext, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.calendarIcon, "field 'mCalendarBtn' and method 'onClick'");
    target.mCalendarBtn = finder.castView(view, R.id.calendarIcon, "field 'mCalendarBtn'");
    // ButterKnife's debouncing listener drops repeat taps arriving in the same frame, so a quick
    // double tap on the calendar opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.business_content, "field 'mBusinessContent'");
    target.mBusinessContent = finder.castView(view, R.id.business_content, "field 'mBusinessContent'");
    view = finder.findRequiredView(source, R.id.total_amount, "field 'mTotalAmountText'");
    target.mTotalAmountText = finder.castView(view, R.id.total_amount, "field 'mTotalAmountText'");
    view = finder.findRequiredView(source, R.id.total_count, "field 'mTotalCountText'");
    target.mTotalCountText = finder.castView(view, R.id.total_count, "field 'mTotalCountText'");
    view = finder.findRequiredView(source, R.id.new_bill_amount, "field 'mNewBillAmountText'");
    target.mNewBillAmountText = finder.castView(view, R.id.new_bill_amount, "field 'mNewBillAmountText'");
    view = finder.findRequiredView(source, R.id.old_bill_amount, "field 'mOldBillAmountText'");
    target.mOldBillAmountText = finder.castView(view, R.id.old_bill_amount, "field 'mOldBillAmountText'");
    view = finder.findRequiredView(source, R.id.blank, "field 'mBlank'");
    target.mBlank = finder.castView(view, R.id.blank, "field 'mBlank'");
    view = finder.findRequiredView(source, R.id.update_content, "field 'mUpdateContent'");
    target.mUpdateContent = finder.castView(view, R.id.update_content, "field 'mUpdateContent'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'mUpdateTimeText'");
    target.mUpdateTimeText = finder.castView(view, R.id.update_time, "field 'mUpdateTimeText'");
    view = finder.findRequiredView(source, R.id.update_status, "field 'mUpdateStatusText'");
    target.mUpdateStatusText = finder.castView(view, R.id.update_status, "field 'mUpdateStatusText'");
    view = finder.findRequiredView(source, R.id.sales_cus_list, "field 'mSalesCusList'");
    target.mSalesCusList = finder.castView(view, R.id.sales_cus_list, "field 'mSalesCusList'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_btn_icon, "field 'mSubmitIcon'");
    target.mSubmitIcon = finder.castView(view, R.id.submit_btn_icon, "field 'mSubmitIcon'");
    view = finder.findRequiredView(source, R.id.submit_btn_text, "field 'mSubmitBtnText'");
    target.mSubmitBtnText = finder.castView(view, R.id.submit_btn_text, "field 'mSubmitBtnText'");
    view = finder.findRequiredView(source, R.id.monthplan_nodataPanel, "field 'mNodataPanel'");
    target.mNodataPanel = finder.castView(view, R.id.monthplan_nodataPanel, "field 'mNodataPanel'");
    view = finder.findRequiredView(source, R.id.dept_container, "field 'mDeptContainer'");
    target.mDeptContainer = finder.castView(view, R.id.dept_container, "field 'mDeptContainer'");
    // The back button has a click handler but no field, so it is looked up only to attach the
    // listener and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned. Listeners set on the views are left in place.
   */
  @Override public void unbind(T target) {
    target.mTitleText = null;
    target.mCalendarBtn = null;
    target.mBusinessContent = null;
    target.mTotalAmountText = null;
    target.mTotalCountText = null;
    target.mNewBillAmountText = null;
    target.mOldBillAmountText = null;
    target.mBlank = null;
    target.mUpdateContent = null;
    target.mUpdateTimeText = null;
    target.mUpdateStatusText = null;
    target.mSalesCusList = null;
    target.mSubmitBtn = null;
    target.mSubmitIcon = null;
    target.mSubmitBtnText = null;
    target.mNodataPanel = null;
    target.mDeptContainer = null;
  }
}
