/*
 * Connects SalesMonthPlanActivity to its layout. bind looks up five required TextViews by resource
 * id and stores them in the activity's fields. It then puts click listeners on the back button and
 * the two tab buttons, and all three forward to the activity's single onClick. unbind clears only
 * the five view fields and leaves the listeners on the views.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import wa.android.yonyoucrm.R;

public class SalesMonthPlanActivity$$ViewBinder<T extends SalesMonthPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // field in that error. castView then converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.tasktitlepanel_titleTextView, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.tasktitlepanel_titleTextView, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.cur_month_btn_text1, "field 'mCurMonthText1'");
    target.mCurMonthText1 = finder.castView(view, R.id.cur_month_btn_text1, "field 'mCurMonthText1'");
    view = finder.findRequiredView(source, R.id.cur_month_btn_text2, "field 'mCurMonthText2'");
    target.mCurMonthText2 = finder.castView(view, R.id.cur_month_btn_text2, "field 'mCurMonthText2'");
    view = finder.findRequiredView(source, R.id.more_month_btn_text1, "field 'mMoreMonthBtnText1'");
    target.mMoreMonthBtnText1 = finder.castView(view, R.id.more_month_btn_text1, "field 'mMoreMonthBtnText1'");
    view = finder.findRequiredView(source, R.id.more_month_btn_text2, "field 'mMoreMonthBtnText2'");
    target.mMoreMonthBtnText2 = finder.castView(view, R.id.more_month_btn_text2, "field 'mMoreMonthBtnText2'");
    view = finder.findRequiredView(source, R.id.tasktitlepanel_leftBtn, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cur_month_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more_month_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must not be followed by use of these fields; after this the activity's view fields are all
   * null.
   */
  @Override public void unbind(T target) {
    target.mTitleText = null;
    target.mCurMonthText1 = null;
    target.mCurMonthText2 = null;
    target.mMoreMonthBtnText1 = null;
    target.mMoreMonthBtnText2 = null;
  }
}
