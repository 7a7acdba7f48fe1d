/*
 * Shows one of three tab pages chosen by the position passed to setData: a paged list of activity
 * records (0), a detail page of grouped items (1), or a related page with employees,
 * related-object rows and an optional comment list (2). The host passes a Serializable map whose
 * string keys decide what is drawn, and sends user actions back through the onListItemClickEvent
 * callbacks. onAttach and onCreateView must run before setData, because setData uses the inflated
 * views and the stored context. Paging state (pagenum, hasMoreBtn, rowList, the adapter's list)
 * and the placeholder flag persist across setData calls, and removeMainView resets the detail
 * page.
 */
package wa.android.yonyoucrm.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.Item;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.adapter.ItemDetailGroup;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.view.OLRowViewForNewUE;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.groupview.WAGroupView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.comment.CommentListFragment;

public class TabFragment extends Fragment {
    private ListView mListView;
    private LinearLayout contentPage;
    private ScrollView scrollView;
    private TextView nodataview;
    private LinearLayout mLinearLayoutUp;
    WAGroupView groupView;
    protected RelativeLayout view;
    /**
     * Inflated once per onCreateView and reused by every tab 2 call, so its child views are
     * updated in place rather than rebuilt.
     */
    private View relateView;
    /**
     * Replaced on every setData call; all reads use string keys and unchecked casts, so a missing
     * key or a wrong value type fails at the point of use.
     */
    private Map dataMap;
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * True once handleTextList has added its placeholder children; removeMainView clears it so the
     * next detail load adds them again.
     */
    private boolean hasTempChild = false;
    private ROAdapter actionAdapter;
    /**
     * Whether the activity list ends with a "more" row; it also decides whether a later non-first
     * page is appended.
     */
    private boolean hasMoreBtn;
    /**
     * Number of activity rows loaded so far; 0 means the next tab 0 call is treated as a first
     * page.
     */
    private int pagenum = 0;
    /**
     * Row model the adapter counts and types rows from; rebuilt from the adapter's list on every
     * tab 0 call.
     */
    private ArrayList rowList;
    private List<RelateShowItem> itemList;
    /**
     * Makes the comment list set up at most once for this fragment instance, however many times
     * tab 2 is refreshed.
     */
    private boolean needInitComment = true;
    private CommentListFragment commentListFragment;
    /**
     * Set in onAttach; every view, dialog and resource lookup in this class gets its Context from
     * here.
     */
    private WeakReference<Context> contextWeakReference;

    public TabFragment() {
        super();
    }

    public WAGroupView getGroupView() {
        return groupView;
    }

    public void setGroupView(WAGroupView groupView) {
        this.groupView = groupView;
    }

    public List<RelateShowItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<RelateShowItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is already set once super.onAttach has run, so this stores the same
        // activity that was passed in.
        contextWeakReference = new WeakReference<Context>(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_tab, container, false);
        mListView = (ListView) view.findViewById(R.id.innerscrollview);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        contentPage = (LinearLayout) view.findViewById(R.id.content_page);
        nodataview = (TextView) view.findViewById(R.id.nodata_panel);
        mLinearLayoutUp = (LinearLayout) view.findViewById(R.id.comment_send_linearlayout_up);
        // The comment send bar stays hidden until handleRelatedView hands it to the comment
        // fragment.
        mLinearLayoutUp.setVisibility(View.GONE);
        // Inflated with no parent; tab 2 adds it to contentPage only when that page is empty.
        relateView = View.inflate(contextWeakReference.get(), R.layout.related_layout, null);
        return view;
    }

    /**
     * nummap maps each group key to its index in contentPage, so groups that arrive in separate
     * calls and in any order each land in their own slot. Each call places at most one group,
     * chosen by the first key present in the order Lead, BNSOportunity, Contact,
     * CustomerEquipment.
     */
    private void handleTextList() {

        String type = "";
        ItemDetailGroup group = null;

        Map nummap = (Map) dataMap.get("nummap");

        // placeholder children keep the slots that each group replaces below
        if (!hasTempChild) {
            // One placeholder per nummap entry, so every index in nummap exists before any group
            // is inserted.
            for (int i = 0; i < nummap.size(); i++) {
                contentPage.addView(new View(contextWeakReference.get()));
            }
            hasTempChild = true;
        }

        if (dataMap.get("Lead") != null) {
            List<NoMajorVO> noMajorList = ((NoMajorList) dataMap.get("Lead")).getNoMajorList();
            type = "Lead";
            String title = "线索";
            group = new ItemDetailGroup(contextWeakReference.get(), "Lead", title, noMajorList,
                    (CustomerDetailActivity) contextWeakReference.get());
        } else if (dataMap.get("BNSOportunity") != null) {
            List<NoMajorVO> noMajorList = ((NoMajorList) dataMap.get("BNSOportunity")).getNoMajorList();
            String title = "商机";
            type = "BNSOportunity";
            group = new ItemDetailGroup(contextWeakReference.get(), "BNSOportunity", title, noMajorList,
                    (CustomerDetailActivity) contextWeakReference.get());
        } else if (dataMap.get("Contact") != null) {
            List<NoMajorVO> noMajorList = ((NoMajorList) dataMap.get("Contact")).getNoMajorList();
            String title = "联系人";
            type = "Contact";
            group = new ItemDetailGroup(contextWeakReference.get(), "Contact", title, noMajorList,
                    (CustomerDetailActivity) contextWeakReference.get());
        } else if (dataMap.get("CustomerEquipment") != null) {
            List<NoMajorVO> noMajorList = ((NoMajorList) dataMap.get("CustomerEquipment")).getNoMajorList();
            String title = "设备信息";
            type = "CustomerEquipment";
            group = new ItemDetailGroup(contextWeakReference.get(), "CustomerEquipment", title, noMajorList,
                    (CustomerDetailActivity) contextWeakReference.get());
        }
        // Inserting at the index pushes whatever held that slot to index + 1, and the next line
        // removes it. For example, with nummap {Lead: 0, Contact: 1}, a Contact group added at 1
        // gives [placeholder, Contact, placeholder], and removing index 2 leaves [placeholder,
        // Contact]. A second call for the same type replaces the earlier group the same way.
        contentPage.addView(group, (Integer) nummap.get(type));
        contentPage.removeViewAt((Integer) nummap.get(type) + 1);
    }

    /**
     * position selects the tab and ser must be a Map. relateType is passed back unchanged with
     * item clicks, and listener receives every click from the page built here.
     */
    public void setData(int position, final Serializable ser, final String relateType,
            final onListItemClickEvent listener) {
        this.dataMap = (Map) ser;
        switch (position) {

        case 0:
            // 动态
            final NoMajorList nomajorlist = (NoMajorList) dataMap.get("nomajorlist");

            // The key must be present, because unboxing a missing value throws. False means a
            // fresh load, so pagenum is reset and the list restarts from the first page.
            boolean isAddMore = (Boolean) dataMap.get("isAddMore");

            if (!isAddMore) {
                pagenum = 0;
            }
            // Created once and kept, so appended pages extend the same list across calls.
            if (actionAdapter == null) {
                actionAdapter = new ROAdapter();
                actionAdapter.list = new ArrayList<NoMajorVO>();
            }

            // A first page of exactly 6 rows means more data exists: the sixth is dropped and only
            // 5 are shown with a more row. For example, 6 rows show 5 with pagenum 5, and 4 rows
            // show 4 with pagenum 4 and no more row.
            if (pagenum == 0) {
                actionAdapter.list = nomajorlist.getNoMajorList();
                if (nomajorlist.getNoMajorList().size() == 6) {
                    actionAdapter.list.remove(nomajorlist.getNoMajorList().size() - 1);
                    hasMoreBtn = true;
                    isAddMore = true;
                    pagenum = 5;
                } else {
                    hasMoreBtn = false;
                    isAddMore = false;
                    pagenum = nomajorlist.getNoMajorList().size();
                }
            } else if (pagenum != 0 && hasMoreBtn) {
                // Later pages come in 25s and are appended after the rows shown, the next page
                // starting at the row after them. For example, pagenum goes from 5 to 30, then a
                // 10-item page sets it to 40 and removes the more row.
                actionAdapter.list.addAll(nomajorlist.getNoMajorList());
                if (nomajorlist.getNoMajorList().size() < 25) {
                    pagenum += nomajorlist.getNoMajorList().size();
                    hasMoreBtn = false;
                    isAddMore = false;
                } else {
                    pagenum += 25;
                    hasMoreBtn = true;
                    isAddMore = true;
                }
            } else {
                // A later call arrived after the last page was already loaded, so the list stays
                // unchanged and the flag is cleared.
                isAddMore = false;
            }
            // With no rows, only the no-data panel is shown.
            if (actionAdapter.list == null || actionAdapter.list.size() == 0) {
                nodataview.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                nodataview.setVisibility(View.GONE);
                // Copied into a final local so the click listener below keeps the value computed
                // for this call.
                final boolean finalIsAddMore = isAddMore;
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // rowList holds the adapter's items in the same order, plus an optional
                        // trailing "more" String. The String marks the more row, and item
                        // positions match actionAdapter.list.
                        if (rowList.get(position) instanceof String) {
                            // Sends the count of loaded rows plus one. For example, with 5 rows
                            // shown it sends 6.
                            listener.moreActionClick(actionAdapter.list.size() + 1, finalIsAddMore);
                            return;
                        } else {
                            NoMajorVO noMajorVO = (NoMajorVO) actionAdapter.list.get(position);
                            listener.onListItemClick(noMajorVO, relateType);
                        }
                    }
                });
            }

            // The adapter counts rows from rowList, not from list, so rowList must be rebuilt
            // before setAdapter.
            if (rowList == null) {
                rowList = new ArrayList();
            }
            rowList.clear();
            rowList.addAll(actionAdapter.list);

            if (hasMoreBtn) {
                rowList.add("more");
            }

            // Setting the adapter again redraws every row from the rebuilt rowList.
            mListView.setAdapter(actionAdapter);
            break;
        // The detail page lives in the scroll view; the activity list and the no-data panel are
        // hidden.
        case 1:
            // 详细
            mListView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            nodataview.setVisibility(View.GONE);
            handleTextList();
            break;
        case 2:
            // 往来
            mListView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            nodataview.setVisibility(View.GONE);
            // relateView is added only to an empty page, so repeated tab 2 calls reuse the one
            // already shown.
            if (contentPage.getChildCount() == 0) {
                contentPage.addView(relateView);
            }
            handleRelatedView(listener);
            break;
        default:
            break;
        }

    }

    /**
     * The map carries either "employee" or "rod"; "employee" is checked first, and only one branch
     * runs per call.
     */
    private void handleRelatedView(final onListItemClickEvent listener) {
        if (dataMap.get("employee") != null) {
            TextView add = (TextView) relateView.findViewById(R.id.add);
            TextView emplflag = (TextView) relateView.findViewById(R.id.flag_1);
            final LinearLayout stuffflag = (LinearLayout) relateView.findViewById(R.id.stuffs);
            // The add listener is set again on each call, so it always calls the latest listener.
            add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.addEmployee();
                }
            });
            List<EmployeeVO> employeeList = (List<EmployeeVO>) dataMap.get("employee");
            // An empty list also goes to updateEmployeeList, which shows its placeholder.
            if (employeeList != null) {
                emplflag.setVisibility(View.VISIBLE);
                stuffflag.setVisibility(View.VISIBLE);
                updateEmployeeList(employeeList, listener);
            }

        } else if (dataMap.get("rod") != null) {
            ROListDataVO data = (ROListDataVO) dataMap.get("rod");
            LinearLayout rods = (LinearLayout) relateView.findViewById(R.id.related_rod);
            // Related rows are rebuilt from scratch on every call, so old rows are cleared first.
            rods.removeAllViews();
            try {
                // A fresh group view is stored in the field first, because addROListToDetail adds
                // its rows to the groupView field and returns it. If building fails, the exception
                // is only printed and the container is left empty.
                groupView = new WAGroupView(contextWeakReference.get());
                groupView = addROListToDetail(data, listener);
                rods.addView(groupView);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 评论
            if ((Boolean) dataMap.get("ishascomment") && needInitComment) {
                needInitComment = false;
                String id = (String) dataMap.get("id");
                FunInfoVO funInfoVO = (FunInfoVO) dataMap.get("funinfo");

                if (commentListFragment == null) {
                    boolean isAddComment = (Boolean) dataMap.get("isaddcomment");
                    List<ParamItem> paramitemlist;
                    // Builds the comment list into the container under this fragment with
                    // pull-refresh off, load-more on and an outer scroll view, and enables sending
                    // only when isaddcomment is true.
                    commentListFragment = CommentListFragment.build(this,
                            R.id.customer_framelayout_comment_container,
                            new CommentListFragment.CommentSettingConfig().setRefresh(false).setMore(true)
                                    .setOutSideScrollView(true).setHasSend(isAddComment));
                    // Setup runs only if build returned a fragment; otherwise the send bar stays
                    // hidden.
                    if (commentListFragment != null) {
                        // The record name is passed as a single "name" parameter as well as
                        // through setName.
                        paramitemlist = new ArrayList<ParamItem>();
                        ParamItem paramItem = new ParamItem();
                        paramItem.setId("name");
                        paramItem.setValue((String) dataMap.get("name"));
                        paramitemlist.add(paramItem);
                        commentListFragment.setName((String) dataMap.get("name"));
                        commentListFragment.setParamitemlist(paramitemlist);
                        commentListFragment.setBusinessContext(id, funInfoVO);
                        // The comment fragment takes over the send bar container, which is then
                        // made visible.
                        commentListFragment.setSendViewContainer(mLinearLayoutUp);
                        mLinearLayoutUp.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Rounds to the nearest pixel for positive values by adding 0.5 before truncating. For
     * example, 16dp at density 1.33 gives 21.28 + 0.5 = 21.78, which becomes 21.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds a 50dp-tall, full-width, centered gray label on a white background.
     */
    private View getNoDataView() {
        TextView noData = new TextView(contextWeakReference.get());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(contextWeakReference.get(), 50));
        noData.setLayoutParams(p);
        noData.setText("暂无数据");
        noData.setTextColor(Color.parseColor("#999999"));
        noData.setGravity(Gravity.CENTER);
        noData.setBackgroundColor(Color.parseColor("#ffffff"));
        return noData;
    }

    /**
     * Row count and row kind come from rowList, while item bodies come from list at the same
     * position. The two stay aligned because rowList is list plus an optional trailing "more".
     */
    class ROAdapter extends BaseAdapter {
        /**
         * Activity records set by setData; the first page is the list taken from the response and
         * later pages are appended to it.
         */
        public List list;

        @Override
        public int getCount() {
            return rowList.size();
        }

        @Override
        public Object getItem(int position) {
            return rowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * No recycling: each row is inflated anew and convertView is ignored, so every row starts
         * from the layout defaults.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // rowList decides the row kind and list supplies the record, which works because both
            // hold the same records at the same positions.
            if (rowList.get(position) instanceof NoMajorVO) {
                NoMajorVO item = (NoMajorVO) list.get(position);
                view = View.inflate(contextWeakReference.get(), R.layout.action_record_item, null);
                holder = new ViewHolder(view);
                // Optional views start hidden and are shown only when a matching key with a value
                // arrives.
                holder.actionlocation.setVisibility(View.GONE);
                holder.actionimage1.setVisibility(View.GONE);
                holder.actionimage2.setVisibility(View.GONE);
                holder.actionimage3.setVisibility(View.GONE);
                List<Item> itemlist = item.getItemlist();
                // Each item is routed by its key. starttime and tstarttime both fill the date, so
                // a later one overwrites an earlier one, and unknown keys are skipped.
                for (Item it : itemlist) {
                    String displayvalue = "";
                    // A null display value becomes an empty string, so the setText calls never
                    // receive null.
                    if (it.getDisplayvalue() == null) {
                        displayvalue = "";
                    } else {
                        displayvalue = it.getDisplayvalue();
                    }

                    if ("starttime".equals(it.getKey()) || "tstarttime".equals(it.getKey())) {
                        holder.actiondate.setText(displayvalue);
                    } else if ("pk_biz_type_vname".equals(it.getKey())) {
                        holder.action_type.setText(displayvalue);
                    } else if ("owner_user_name".equals(it.getKey())) {
                        holder.actionername.setText(displayvalue);
                    } else if ("visitsummarizes".equals(it.getKey())) {
                        holder.actiondesc.setText(displayvalue);
                    } else if ("location".equals(it.getKey()) && !TextUtils.isEmpty(displayvalue)) {
                        holder.actionlocation.setVisibility(View.VISIBLE);
                        holder.actionlocation.setText(displayvalue);
                    } else if ("url".equals(it.getKey())) {
                        // fill the first hidden image slot
                        if (holder.actionimage1.getVisibility() == View.GONE) {
                            holder.actionimage1.setVisibility(View.VISIBLE);
                            loader.displayImage(displayvalue, holder.actionimage1);
                        } else if (holder.actionimage2.getVisibility() == View.GONE) {
                            holder.actionimage2.setVisibility(View.VISIBLE);
                            loader.displayImage(displayvalue, holder.actionimage2);
                        } else if (holder.actionimage3.getVisibility() == View.GONE) {
                            holder.actionimage3.setVisibility(View.VISIBLE);
                            loader.displayImage(displayvalue, holder.actionimage3);
                        }
                    } else {
                        continue;
                    }
                }
            } else {
                // The more row is a plain 36dp-tall TextView with 16dp left padding and 12dp gray
                // text.
                view = new TextView(contextWeakReference.get());
                AbsListView.LayoutParams moreParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        dip2px(contextWeakReference.get(), 36));
                ((TextView) view).setPadding(dip2px(contextWeakReference.get(), 16), 0, 0, 0);
                ((TextView) view).setBackgroundColor(Color.WHITE);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) view).setTextColor(Color.rgb(0x66, 0x66, 0x66));
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                ((TextView) view).setLayoutParams(moreParams);
                ((TextView) view).setText("查看更多");
            }

            return view;
        }
    }

    /**
     * Looks up the subviews of one inflated activity row so getView can fill them.
     */
    static class ViewHolder {
        public ViewHolder(View convertView) {
            action_type = (TextView) convertView.findViewById(R.id.action_type);
            actiondate = (TextView) convertView.findViewById(R.id.action_date);
            actionername = (TextView) convertView.findViewById(R.id.actioner_name);
            actiondesc = (TextView) convertView.findViewById(R.id.action_desc);
            actionlocation = (TextView) convertView.findViewById(R.id.action_location);
            actionimage1 = (ImageView) convertView.findViewById(R.id.action_image1);
            actionimage2 = (ImageView) convertView.findViewById(R.id.action_image2);
            actionimage3 = (ImageView) convertView.findViewById(R.id.action_image3);
            imagecontainer = (LinearLayout) convertView.findViewById(R.id.image_container);
        }

        private TextView action_type;
        private TextView actiondate;
        private TextView actionername;
        private TextView actiondesc;
        private TextView actionlocation;
        private ImageView actionimage1;
        private ImageView actionimage2;
        private ImageView actionimage3;
        private LinearLayout imagecontainer;
    }

    /**
     * Clears the employee container and rebuilds it with one button per employee. An empty list
     * shows a light-gray placeholder instead, and the loop then adds nothing.
     */
    public void updateEmployeeList(final List<EmployeeVO> employeeList, final onListItemClickEvent listener) {
        final LinearLayout stuff = (LinearLayout) relateView.findViewById(R.id.stuff);
        stuff.removeAllViews();
        if (employeeList.size() == 0) {
            TextView noStaff = new TextView(contextWeakReference.get());
            noStaff.setText("暂无相关员工");
            noStaff.setTextColor(Color.parseColor("#cccccc"));
            stuff.addView(noStaff);
        }
        for (final EmployeeVO e : employeeList) {
            final Button employee = new Button(contextWeakReference.get());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 4dp right margin, truncated rather than rounded.
            p.rightMargin = (int) (4 * contextWeakReference.get().getResources().getDisplayMetrics().density);
            p.gravity = Gravity.CENTER;
            employee.setLayoutParams(p);
            employee.setSingleLine();
            employee.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            employee.setTextColor(Color.parseColor("#666666"));
            employee.setBackgroundResource(R.drawable.action_employee_btn_selector);

            employee.setText(e.getName());
            stuff.addView(employee);

            // 员工删除操作
            if (CustomerDetailActivity.delete) {
                employee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The first tap selects this button and resets every other button to gray;
                        // a tap on the already selected button asks for delete confirmation.
                        if (!v.isSelected()) {
                            for (int i = 0; i < stuff.getChildCount(); i++) {
                                stuff.getChildAt(i).setSelected(false);
                                ((Button) stuff.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                            }
                            employee.setTextColor(Color.parseColor("#33aaff"));
                            v.setSelected(true);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(contextWeakReference.get());
                            builder.setMessage(contextWeakReference.get().getResources()
                                    .getString(R.string.sure_delete_employee)
                                    + e.getName() + "”？");
                            // The positive slot shows the cancel text and does nothing, and the
                            // negative slot shows the submit text and calls delEmployee.
                            builder.setPositiveButton(R.string.cancel, null);
                            builder.setNegativeButton(R.string.submit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            listener.delEmployee(e);
                                        }
                                    });
                            builder.show();
                        }
                    }
                });
            }

        }
    }

    /**
     * Lays the related items out two per row. For example, 5 items give the rows (0,1), (2,3) and
     * (4), because each even index also takes the item after it and odd indexes are skipped. Rows
     * go into the groupView field, which the caller must set first.
     */
    private WAGroupView addROListToDetail(ROListDataVO data, final onListItemClickEvent listener) {
        if (data != null && data.getRolist() != null && data.getRolist().size() > 0) {
            TextView rodflag = (TextView) relateView.findViewById(R.id.text2);
            rodflag.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.getRolist().size(); i++) {
                final RelateShowItem item = (RelateShowItem) data.getRolist().get(i);

                View.OnClickListener btnclick1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.rodButtonClick(item);
                    }
                };
                boolean ishasbtn = false;

                // ishasbtn becomes true when the item's action list contains "add". Any exception,
                // such as a null list in the for-each, leaves it false.
                try {
                    for (String action : item.getActiondesclist()) {
                        if (action.equals("add")) {
                            ishasbtn = true;
                        }
                    }
                } catch (Exception e) {
                }

                // two items per row
                if (i % 2 == 0) {
                    if (i + 1 < data.getRolist().size()) {
                        final RelateShowItem item2 = (RelateShowItem) data.getRolist().get(i + 1);
                        View.OnClickListener btnclick2 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.rodButtonClick(item2);
                            }
                        };

                        boolean ishasbtn2 = false;

                        try {
                            for (String action : item2.getActiondesclist()) {
                                if (action.equals("add")) {
                                    ishasbtn2 = true;
                                }
                            }
                        } catch (Exception e) {
                        }

                        // A relatenum of "-99" is shown as blank.
                        OLRowViewForNewUE olrow = new OLRowViewForNewUE(contextWeakReference.get(), null,
                                item.getRelatename(), "-99".equals(item.getRelatenum()) ? "" : item.getRelatenum(),
                                listener.addRelatedItemListener(item), ishasbtn, item2.getRelatename(),
                                "-99".equals(item2.getRelatenum()) ? "" : item2.getRelatenum(),
                                listener.addRelatedItemListener(item2), ishasbtn2, btnclick1, btnclick2);
                        olrow.setTextColor("#666666");
                        groupView.addRow(olrow);
                    } else {
                        OLRowViewForNewUE olrow = new OLRowViewForNewUE(contextWeakReference.get(), null,
                                item.getRelatename(), "-99".equals(item.getRelatenum()) ? "" : item.getRelatenum(),
                                listener.addRelatedItemListener(item), ishasbtn, btnclick1);
                        olrow.setTextColor("#666666");
                        groupView.addRow(olrow);
                    }
                }
            }

        }
        // Reads groupView's params as LinearLayout params and sets a 4dp top margin and an 8dp
        // bottom margin, both truncated.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupView.getLayoutParams();
        lp.setMargins(0, (int) 
                (4 * contextWeakReference.get().getResources().getDisplayMetrics().density), 
                0,
                (int) (8 * contextWeakReference.get().getResources().getDisplayMetrics().density));
        return groupView;
    }

    /**
     * Callbacks to the host for row taps, load-more, adding and deleting employees, and
     * related-item actions. addRelatedItemListener supplies the tap listener for each related row.
     */
    public interface onListItemClickEvent {
        public void onListItemClick(NoMajorVO noMajorVO, String relateType);

        public void moreActionClick(int pagenum, boolean isHideMoreButton);

        public void addEmployee();

        public void delEmployee(EmployeeVO itemVO);

        public View.OnClickListener addRelatedItemListener(RelateShowItem item);

        public void rodButtonClick(RelateShowItem item);
    }

    /**
     * Clears the detail and related pages together and resets the placeholder flag, so the next
     * detail load adds placeholders again and the next tab 2 call adds relateView again.
     */
    public void removeMainView() {
        contentPage.removeAllViews();
        hasTempChild = false;
    }

}
