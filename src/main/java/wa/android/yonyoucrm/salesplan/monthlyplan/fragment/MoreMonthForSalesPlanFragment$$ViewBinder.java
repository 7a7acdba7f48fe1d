/*
 * Connects the month-plan history fragment to its layout. bind looks up four required views by id
 * and casts each into the matching field of the target. It also hooks a debounced click on the
 * submit area to the target's onClick. unbind nulls the same four fields, so the fragment stops
 * holding the views. bind must run on an inflated layout, because every lookup is required.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.WALoadListView;

public class MoreMonthForSalesPlanFragment$$ViewBinder<T extends MoreMonthForSalesPlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sales_cus_list, "field 'mSalesCusList'");
    target.mSalesCusList = finder.castView(view, R.id.sales_cus_list, "field 'mSalesCusList'");
    view = finder.findRequiredView(source, R.id.submit_copy, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = finder.castView(view, R.id.submit_copy, "field 'mSubmitBtn'");
    // Only the submit view gets a listener; the debouncing wrapper passes the click on to the
    // fragment's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_copy_text, "field 'mSubmitBtnText'");
    target.mSubmitBtnText = finder.castView(view, R.id.submit_copy_text, "field 'mSubmitBtnText'");
    view = finder.findRequiredView(source, R.id.monthplan_nodataPanel, "field 'mNodataPanel'");
    target.mNodataPanel = finder.castView(view, R.id.monthplan_nodataPanel, "field 'mNodataPanel'");
  }

  @Override
  public void unbind(T target) {
    target.mSalesCusList = null;
    target.mSubmitBtn = null;
    target.mSubmitBtnText = null;
    target.mNodataPanel = null;
  }
}
