/*
 * Connects a RegionSalesWeekPlanActivity to its inflated layout. bind looks up seventeen views by
 * resource id and casts each into the matching activity field. It also attaches debounced click
 * listeners to four controls, all of which forward to the activity's single onClick. unbind clears
 * the same seventeen fields, while the click listeners stay attached to the views. bind must run
 * after the layout exists, because every lookup is required and fails when an id is absent.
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

/**
 * The generic T bound lets this binder also serve subclasses of the activity, and ButterKnife
 * locates it by the activity class name plus the $$ViewBinder suffix.
 */
public class RegionSalesWeekPlanActivity$$ViewBinder<T extends RegionSalesWeekPlanActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is what the finder searches, here the activity itself. The quoted string passed with
     * each lookup only names the field or method in the error raised when the id is missing or the
     * view has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair below first finds the view and then casts it to the type of the field it is
        // assigned to, so a layout element of a different class fails here rather than later.
        view = finder.findRequiredView(source, R.id.titletext, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.titletext, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.weeks_btns, "field 'weeksBtns'");
        target.weeksBtns = finder.castView(view, R.id.weeks_btns, "field 'weeksBtns'");
        view = finder.findRequiredView(source, R.id.business_content, "field 'mBusinessContent'");
        target.mBusinessContent = finder.castView(view, R.id.business_content, "field 'mBusinessContent'");
        view = finder.findRequiredView(source, R.id.total_amount_desc, "field 'mTotalAmountTextDesc'");
        target.mTotalAmountTextDesc = finder.castView(view, R.id.total_amount_desc, "field 'mTotalAmountTextDesc'");
        view = finder.findRequiredView(source, R.id.total_amount, "field 'mTotalAmountText'");
        target.mTotalAmountText = finder.castView(view, R.id.total_amount, "field 'mTotalAmountText'");
        view = finder.findRequiredView(source, R.id.total_count_desc, "field 'mTotalCountTextDesc'");
        target.mTotalCountTextDesc = finder.castView(view, R.id.total_count_desc, "field 'mTotalCountTextDesc'");
        view = finder.findRequiredView(source, R.id.total_count, "field 'mTotalCountText'");
        target.mTotalCountText = finder.castView(view, R.id.total_count, "field 'mTotalCountText'");
        view = finder.findRequiredView(source, R.id.blank, "field 'mBlank'");
        target.mBlank = finder.castView(view, R.id.blank, "field 'mBlank'");
        view = finder.findRequiredView(source, R.id.update_content, "field 'mUpdateContent'");
        target.mUpdateContent = finder.castView(view, R.id.update_content, "field 'mUpdateContent'");
        view = finder.findRequiredView(source, R.id.update_time, "field 'mUpdateTimeText'");
        target.mUpdateTimeText = finder.castView(view, R.id.update_time, "field 'mUpdateTimeText'");
        // The layout element with this id must be a WALoadListView or a subclass, since the cast
        // targets that custom list type.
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
        view = finder.findRequiredView(source, R.id.weekplan_nodataPanel, "field 'nodataPanel'");
        target.nodataPanel = finder.castView(view, R.id.weekplan_nodataPanel, "field 'nodataPanel'");
        view = finder.findRequiredView(source, R.id.dept_container, "field 'mDeptContainer'");
        target.mDeptContainer = finder.castView(view, R.id.dept_container, "field 'mDeptContainer'");
        // The four click bindings look up a view only to attach a listener, so no field keeps
        // them. leftBtn, cur_week_btn, more_week_btn and calendarIcon all funnel into one onClick
        // that switches on the view id.
        view = finder.findRequiredView(source, R.id.leftBtn, "method 'onClick'");
        // DebouncingOnClickListener passes a click on to doClick only when no other debounced
        // click is still pending on the main thread, so a quick double tap does not start two
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                // target is final so this anonymous listener can capture it; p0 is the clicked
                // view, which onClick uses to tell the four controls apart.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cur_week_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.more_week_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.calendarIcon, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the bound fields are cleared; the listeners set in bind remain on their views and each
     * still holds a reference to target until those views are released.
     */
    @Override public void unbind(T target) {
        target.mTitleText = null;
        target.weeksBtns = null;
        target.mBusinessContent = null;
        target.mTotalAmountTextDesc = null;
        target.mTotalAmountText = null;
        target.mTotalCountTextDesc = null;
        target.mTotalCountText = null;
        target.mBlank = null;
        target.mUpdateContent = null;
        target.mUpdateTimeText = null;
        target.salesCusList = null;
        target.curWeekBtnText1 = null;
        target.curWeekBtnText2 = null;
        target.moreWeekBtnText1 = null;
        target.moreWeekBtnText2 = null;
        target.nodataPanel = null;
        target.mDeptContainer = null;
    }
}
