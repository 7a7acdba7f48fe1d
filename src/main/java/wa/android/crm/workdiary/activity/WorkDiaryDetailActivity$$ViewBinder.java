/*
 * Binds the twelve view fields of WorkDiaryDetailActivity to the views found by id in the given
 * source, and clears the same fields again on unbind. Title-bar views take their ids from
 * com.yonyou.utils.R and the rest from wa.android.yonyoucrm.R, matching the @Bind annotations
 * declared on the activity.
 */
package wa.android.crm.workdiary.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.yonyou.utils.R;

import wa.android.crm.workdiary.view.WorkDiaryPhotoListView;
import wa.android.libs.groupview.WAPanelView;

/**
 * The type bound lets the same binder fill a subclass of the activity, since it only touches
 * fields declared on WorkDiaryDetailActivity.
 */
public class WorkDiaryDetailActivity$$ViewBinder<T extends WorkDiaryDetailActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each field is bound in two steps, lookup then cast. findRequiredView fails when the id is
     * absent from the source hierarchy, and castView fails when the view has another type. Both
     * report the quoted field description, so a layout change that drops or retypes a view breaks
     * binding at once instead of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.title_backBtn, "field 'titleBackBtn'");
        target.titleBackBtn = (Button) finder.castView(view, R.id.title_backBtn, "field 'titleBackBtn'");
        view = (View) finder.findRequiredView(source, R.id.objdetail_title, "field 'objdetailTitle'");
        target.objdetailTitle = (TextView) finder.castView(view, R.id.objdetail_title, "field 'objdetailTitle'");
        view = (View) finder.findRequiredView(source, R.id.title_rightBtn, "field 'titleRightBtn'");
        target.titleRightBtn = (Button) finder.castView(view, R.id.title_rightBtn, "field 'titleRightBtn'");
        view = (View) finder.findRequiredView(source, R.id.relativeLayout_title, "field 'relativeLayoutTitle'");
        target.relativeLayoutTitle = (RelativeLayout) finder.castView(view, R.id.relativeLayout_title, "field 'relativeLayoutTitle'");
        // From here on the ids come from the app's own R class instead of the shared utility
        // library's.
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.content, "field 'content'");
        target.content = (WAPanelView) finder.castView(view, wa.android.yonyoucrm.R.id.content, "field 'content'");
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.flag_1, "field 'flag1'");
        target.flag1 = (TextView) finder.castView(view, wa.android.yonyoucrm.R.id.flag_1, "field 'flag1'");
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.add, "field 'add'");
        target.add = (TextView) finder.castView(view, wa.android.yonyoucrm.R.id.add, "field 'add'");
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.staff, "field 'staff'");
        target.staff = (LinearLayout) finder.castView(view, wa.android.yonyoucrm.R.id.staff, "field 'staff'");
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.staffs, "field 'staffs'");
        target.staffs = (RelativeLayout) finder.castView(view, wa.android.yonyoucrm.R.id.staffs, "field 'staffs'");
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.detail, "field 'detail'");
        target.detail = (LinearLayout) finder.castView(view, wa.android.yonyoucrm.R.id.detail, "field 'detail'");
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.ScrollView, "field 'scrollView'");
        target.scrollView = (ScrollView) finder.castView(view, wa.android.yonyoucrm.R.id.ScrollView, "field 'scrollView'");
        view = (View) finder.findRequiredView(source, wa.android.yonyoucrm.R.id.photo_list_view, "field 'photoListView'");
        target.photoListView = (WorkDiaryPhotoListView) finder.castView(view, wa.android.yonyoucrm.R.id.photo_list_view, "field 'photoListView'");
    }

    /**
     * Nulls every field set in bind so the target keeps no references to the released views; a new
     * bound field needs a line in both methods.
     */
    @Override
    public void unbind(T target) {
        target.titleBackBtn = null;
        target.objdetailTitle = null;
        target.titleRightBtn = null;
        target.relativeLayoutTitle = null;
        target.content = null;
        target.flag1 = null;
        target.add = null;
        target.staff = null;
        target.staffs = null;
        target.detail = null;
        target.scrollView = null;
        target.photoListView = null;
    }
}
