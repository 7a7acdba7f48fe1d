/*
 * Connects the week plan screen's layout to its fields and its click handling. bind looks up each
 * view by id in the given source and casts it into the matching field of the target. It also
 * routes five clickable views to the target's single onClick, which tells them apart by view id.
 * unbind clears the eleven view fields so the screen stops holding them, but the click listeners
 * stay on the views. Every lookup is required, so bind can only run once the layout holding all
 * these ids is in place.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.WALoadListView;

public class SalesWeekPlanActivity$$ViewBinder<T extends SalesWeekPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the quoted text names the
    // field in that error. castView fails the same way when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.tasktitlepanel_titleTextView, "field 'tasktitlepanelTitleTextView'");
    target.tasktitlepanelTitleTextView = finder.castView(view, R.id.tasktitlepanel_titleTextView, "field 'tasktitlepanelTitleTextView'");
    view = finder.findRequiredView(source, R.id.weeks_btns, "field 'weeksBtns'");
    target.weeksBtns = finder.castView(view, R.id.weeks_btns, "field 'weeksBtns'");
    view = finder.findRequiredView(source, R.id.sales_cus_list, "field 'salesCusList'");
    target.salesCusList = finder.castView(view, R.id.sales_cus_list, "field 'salesCusList'");
    view = finder.findRequiredView(source, R.id.cur_week_btn_text1, "field 'curWeekBtnText1'");
    target.curWeekBtnText1 = finder.castView(view, R.id.cur_week_btn_text1, "field 'curWeekBtnText1'");
    view = finder.findRequiredView(source, R.id.cur_week_btn_text2, "field 'curWeekBtnText2'");
    target.curWeekBtnText2 = finder.castView(view, R.id.cur_week_btn_text2, "field 'curWeekBtnText2'");
    view = finder.findRequiredView(source, R.id.more_week_btn_text1, "field 'moreWeekBtnText1'");
    target.moreWeekBtnText1 = finder.castView(view, R.id.more_week_btn_text1, "field 'moreWeekBtnText1'");
    view = finder.findRequiredView(source, R.id.more_week_btn_text2, "field 'moreWeekBtnText2'");
    target.moreWeekBtnText2 = finder.castView(view, R.id.more_week_btn_text2, "field 'moreWeekBtnText2'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    // DebouncingOnClickListener drops clicks that follow the previous one too closely, so a quick
    // double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_copy_btn, "field 'submitCopyBtn' and method 'onClick'");
    target.submitCopyBtn = finder.castView(view, R.id.submit_copy_btn, "field 'submitCopyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_copy_text, "field 'mSubmitBtnText'");
    target.mSubmitBtnText = finder.castView(view, R.id.submit_copy_text, "field 'mSubmitBtnText'");
    view = finder.findRequiredView(source, R.id.weekplan_nodataPanel, "field 'nodataPanel'");
    target.nodataPanel = finder.castView(view, R.id.weekplan_nodataPanel, "field 'nodataPanel'");
    // The back button and the two week tabs have no field on the screen, so they are looked up
    // only to attach the listener.
    view = finder.findRequiredView(source, R.id.tasktitlepanel_leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cur_week_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more_week_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; a later bind finds the views again and sets fresh listeners.
   */
  @Override public void unbind(T target) {
    target.tasktitlepanelTitleTextView = null;
    target.weeksBtns = null;
    target.salesCusList = null;
    target.curWeekBtnText1 = null;
    target.curWeekBtnText2 = null;
    target.moreWeekBtnText1 = null;
    target.moreWeekBtnText2 = null;
    target.submitBtn = null;
    target.submitCopyBtn = null;
    target.mSubmitBtnText = null;
    target.nodataPanel = null;
  }
}
