/*
 * Binds CustomerDetailActivity's views from its layout into the activity's fields, and sends
 * clicks on the more-menu, back button and customer-detail views to the activity's single
 * onClick(View). bind looks up each id with findRequiredView, which fails with the given
 * description if the view is missing, then casts the view into its field. unbind afterwards nulls
 * those fields so the activity no longer holds the views.
 */
package wa.android.crm.customer.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import wa.android.yonyoucrm.R;

/**
 * Written by hand in the form ButterKnife 7 generates (annotation processing is off): the @Bind
 * fields and the @OnClick method of CustomerDetailActivity, all in activity_customer_detail.
 */
public class CustomerDetailActivity$$ViewBinder<T extends CustomerDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root that finder searches, so the same binder works on whatever root the caller
   * passes. Each description names both the field and the method, so an error for a missing view
   * tells which member needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more_menu, "field 'moreMenu' and method 'onClick'");
    target.moreMenu = finder.castView(view, R.id.more_menu, "field 'moreMenu'");
    // DebouncingOnClickListener lets one click through per frame, so a quick double tap does not
    // call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cus_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.cus_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.cus_type, "field 'cusType'");
    target.cusType = finder.castView(view, R.id.cus_type, "field 'cusType'");
    view = finder.findRequiredView(source, R.id.cus_tel, "field 'cusTel'");
    target.cusTel = finder.castView(view, R.id.cus_tel, "field 'cusTel'");
    view = finder.findRequiredView(source, R.id.cus_address, "field 'cusAddress'");
    target.cusAddress = finder.castView(view, R.id.cus_address, "field 'cusAddress'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    // back_btn and cus_detail get no field, only a listener. onClick receives the clicked view,
    // and that view is its only way to tell the three views apart.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cus_detail, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here. The listeners set in bind stay on their views and still
   * refer to target.
   */
  @Override public void unbind(T target) {
    target.moreMenu = null;
    target.titleText = null;
    target.cusType = null;
    target.cusTel = null;
    target.cusAddress = null;
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
