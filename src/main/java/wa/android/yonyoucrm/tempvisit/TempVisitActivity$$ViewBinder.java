/*
 * Wires the views of the TempVisitActivity layout into that activity's fields and releases them
 * again. bind looks up each id in the given source through the ButterKnife Finder and casts the
 * view to the field's declared type. unbind nulls the same fields. bind must run before any code
 * reads these fields, and after unbind each of them stays null until the next bind.
 */
package wa.android.yonyoucrm.tempvisit;

import android.view.View;

import wa.android.yonyoucrm.R;

/**
 * The type parameter lets one binder serve TempVisitActivity or any subclass. The fields it writes
 * are reached directly from this package, so they cannot be private.
 */
public class TempVisitActivity$$ViewBinder<T extends wa.android.yonyoucrm.tempvisit.TempVisitActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds one required view by id and then assigns it after a cast. The quoted
   * text names the field, so a missing view or a wrong type is reported against that field. If a
   * layout lacks any of these seventeen ids, findRequiredView fails, so every id listed here must
   * exist in the layout the source holds.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_backBtn, "field 'titleBackBtn'");
    target.titleBackBtn = finder.castView(view, R.id.title_backBtn, "field 'titleBackBtn'");
    view = finder.findRequiredView(source, R.id.tilte_text, "field 'tilteText'");
    target.tilteText = finder.castView(view, R.id.tilte_text, "field 'tilteText'");
    view = finder.findRequiredView(source, R.id.title_editBtn, "field 'titleEditBtn'");
    target.titleEditBtn = finder.castView(view, R.id.title_editBtn, "field 'titleEditBtn'");
    view = finder.findRequiredView(source, R.id.right_btn_add, "field 'mAddRightBtn'");
    target.mAddRightBtn = finder.castView(view, R.id.right_btn_add, "field 'mAddRightBtn'");
    view = finder.findRequiredView(source, R.id.title_lace, "field 'titleLace'");
    target.titleLace = finder.castView(view, R.id.title_lace, "field 'titleLace'");
    view = finder.findRequiredView(source, R.id.layoutTitle_cfdetail, "field 'layoutTitleCfdetail'");
    target.layoutTitleCfdetail = finder.castView(view, R.id.layoutTitle_cfdetail, "field 'layoutTitleCfdetail'");
    view = finder.findRequiredView(source, R.id.staffsearch_mirror, "field 'staffsearchMirror'");
    target.staffsearchMirror = finder.castView(view, R.id.staffsearch_mirror, "field 'staffsearchMirror'");
    view = finder.findRequiredView(source, R.id.staffsearch_delete, "field 'staffsearchDelete'");
    target.staffsearchDelete = finder.castView(view, R.id.staffsearch_delete, "field 'staffsearchDelete'");
    view = finder.findRequiredView(source, R.id.staffsearch_editText, "field 'staffsearchEditText'");
    target.staffsearchEditText = finder.castView(view, R.id.staffsearch_editText, "field 'staffsearchEditText'");
    view = finder.findRequiredView(source, R.id.search_rl, "field 'searchRl'");
    target.searchRl = finder.castView(view, R.id.search_rl, "field 'searchRl'");
    view = finder.findRequiredView(source, R.id.search_listview, "field 'searchListview'");
    target.searchListview = finder.castView(view, R.id.search_listview, "field 'searchListview'");
    view = finder.findRequiredView(source, R.id.Staff_list, "field 'StaffList'");
    target.StaffList = finder.castView(view, R.id.Staff_list, "field 'StaffList'");
    view = finder.findRequiredView(source, R.id.imageview_nodata, "field 'imageviewNodata'");
    target.imageviewNodata = finder.castView(view, R.id.imageview_nodata, "field 'imageviewNodata'");
    view = finder.findRequiredView(source, R.id.stafflist_nodataPanel, "field 'stafflistNodataPanel'");
    target.stafflistNodataPanel = finder.castView(view, R.id.stafflist_nodataPanel, "field 'stafflistNodataPanel'");
    view = finder.findRequiredView(source, R.id.stafflist_dataPanel, "field 'stafflistDataPanel'");
    target.stafflistDataPanel = finder.castView(view, R.id.stafflist_dataPanel, "field 'stafflistDataPanel'");
    view = finder.findRequiredView(source, R.id.nodataPanel, "field 'nodataPanel'");
    target.nodataPanel = finder.castView(view, R.id.nodataPanel, "field 'nodataPanel'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order, so the activity keeps no view
   * references afterwards. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.titleBackBtn = null;
    target.tilteText = null;
    target.titleEditBtn = null;
    target.mAddRightBtn = null;
    target.titleLace = null;
    target.layoutTitleCfdetail = null;
    target.staffsearchMirror = null;
    target.staffsearchDelete = null;
    target.staffsearchEditText = null;
    target.searchRl = null;
    target.searchListview = null;
    target.StaffList = null;
    target.imageviewNodata = null;
    target.stafflistNodataPanel = null;
    target.stafflistDataPanel = null;
    target.nodataPanel = null;
    target.cancel = null;
  }
}
