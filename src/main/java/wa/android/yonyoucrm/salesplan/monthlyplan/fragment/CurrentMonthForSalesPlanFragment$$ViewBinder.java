/*
 * Connects the current-month sales plan fragment's fields to views in an inflated layout. bind
 * looks up each required view by id in the source, casts it to the field's type and stores it on
 * the target. The submit area and the title bar's left button also get click listeners that
 * forward to target.onClick. unbind clears the same view fields but does not detach those
 * listeners.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.WALoadListView;

public class CurrentMonthForSalesPlanFragment$$ViewBinder<T extends wa.android.yonyoucrm.salesplan.monthlyplan.fragment.CurrentMonthForSalesPlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the layout lacks the id, so every id
    // listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.layoutTitle_staff, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.layoutTitle_staff, "field 'mNavigationBar'");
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
    view = finder.findRequiredView(source, R.id.update_time, "field 'mUpdateTimeText'");
    target.mUpdateTimeText = finder.castView(view, R.id.update_time, "field 'mUpdateTimeText'");
    view = finder.findRequiredView(source, R.id.sales_cus_list, "field 'mSalesCusList'");
    target.mSalesCusList = finder.castView(view, R.id.sales_cus_list, "field 'mSalesCusList'");
    // One view serves as both the mSubmitBtn field and an onClick target, so its description names
    // both.
    view = finder.findRequiredView(source, R.id.submit_month, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = finder.castView(view, R.id.submit_month, "field 'mSubmitBtn'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap on submit reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_month_icon, "field 'mSubmitIcon'");
    target.mSubmitIcon = finder.castView(view, R.id.submit_month_icon, "field 'mSubmitIcon'");
    view = finder.findRequiredView(source, R.id.submit_month_text, "field 'mSubmitBtnText'");
    target.mSubmitBtnText = finder.castView(view, R.id.submit_month_text, "field 'mSubmitBtnText'");
    view = finder.findRequiredView(source, R.id.monthplan_nodataPanel, "field 'mNodataPanel'");
    target.mNodataPanel = finder.castView(view, R.id.monthplan_nodataPanel, "field 'mNodataPanel'");
    // The left title button is only wired to onClick and is not stored in any field.
    view = finder.findRequiredView(source, R.id.tasktitlepanel_leftBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; code that runs after unbind and touches these views gets null.
    target.mNavigationBar = null;
    target.mBusinessContent = null;
    target.mTotalAmountText = null;
    target.mTotalCountText = null;
    target.mNewBillAmountText = null;
    target.mOldBillAmountText = null;
    target.mBlank = null;
    target.mUpdateTimeText = null;
    target.mSalesCusList = null;
    target.mSubmitBtn = null;
    target.mSubmitIcon = null;
    target.mSubmitBtnText = null;
    target.mNodataPanel = null;
  }
}
