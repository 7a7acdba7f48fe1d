/*
 * Shows one customer's detail screen: a header with name, type, phone and address, a three-page
 * ViewPager (action leg, related legs, more), and a drop-down menu of add actions. onCreate starts
 * a detail request and a leg-count request; their results come back as Messages to the Handler
 * built in initHandler, which runs on the main thread and is the single place where provider
 * results touch the views. Code 0 delivers the detail map, which updateView turns into header
 * text, menu entries and the lists of legs, and then starts a SubROListProvider request per leg;
 * codes 38 and 48 fill the action and main pages with those lists. Code 99 delivers per-leg counts
 * that updatenum writes into the related page's rows. needRefreshRodMajor decides whether a detail
 * response reloads the legs, and onActivityResult restarts chosen requests when child screens
 * report back.
 */
package wa.android.crm.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.dialog.LoadingDialog;
import wa.android.common.utils.PicCompressUtil;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.activity.AgentOrderListActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.customer.adapter.ItemDetailGroup;
import wa.android.crm.customer.data.NumListVO;
import wa.android.crm.customer.data.RelateObjectListNumVO;
import wa.android.crm.customer.dataprovider.CustomerActionProvider;
import wa.android.crm.customer.dataprovider.CustomerRelateObjectNumProvider;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.object.activity.RelateSelectObjList;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.SubROListProvider;
import wa.android.crm.object.view.OLRowViewForNewUE;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.dataprovider.AddFileFromCameraProvider;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;
import wa.android.crm.relatedobject.dataprovider.RemoveEmployeeORUnitProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.groupview.WAGroupView;
import wa.android.transaction.util.ImageLoaderIniter;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.comment.CommentListFragment;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.SimpleViewPagerIndicator;
import wa.android.yonyoucrm.view.TabFragment;
import wa.android.yonyoucrm.vo.OpenAccountInfoVO;

/**
 * Acts as the callback target for its pages: every setData call passes this activity, and the
 * pages report row clicks, count-button clicks, employee add and delete, and paging back through
 * the interface methods below.
 */
public class CustomerDetailActivity extends CFDetailActivity implements TabFragment.onListItemClickEvent,
        ItemDetailGroup.onViewClick {
    /**
     * While true, the next detail response (updateView) also reloads every leg list. It is cleared
     * once those loads start. Each screen has its own, so every opened customer loads its legs.
     */
    public boolean needRefreshRodMajor = true;
    /**
     * Set to true only in updateView, when an Employee leg's action list contains "del". Because
     * it is static, the value is shared by every instance in the process rather than held per
     * screen.
     */
    public static boolean delete = false;
    @Bind(R.id.more_menu)
    ImageView moreMenu;
    @Bind(R.id.cus_title)
    TextView titleText;
    @Bind(R.id.cus_type)
    TextView cusType;
    @Bind(R.id.cus_tel)
    TextView cusTel;
    @Bind(R.id.cus_address)
    TextView cusAddress;

    /**
     * A one-element array, so the anonymous dialog listener in showOrderTypeDialog can store the
     * chosen type that startAddActivity reads later.
     */
    final OrderBnsTypeVO[] ordertype = new OrderBnsTypeVO[1];

    /**
     * The latest detail map, from message 0 or from the "backdata" extra of result 332. The code-0
     * branch adds id, funinfo, comment flags and name to it before the related page gets it.
     */
    private Map map;
    /**
     * Holds the same map object as the map field at the time updateMajorInfo ran, so the keys
     * added afterwards in the code-0 branch are also visible here; it is sent to the
     * detail-of-detail screen.
     */
    private Map majorInfo;
    /**
     * Counts from message 99. They are kept so a detail response that arrives after the counts can
     * apply them again, and so rodButtonClick can copy a leg's count and parameters before
     * handling a button press.
     */
    private RelateObjectListNumVO relateObjectListNumVO;
    /**
     * The legs from the last "rod" response. After updateView runs, only the legs it did not move
     * into rsiList are left, together with the comment leg when none was found.
     */
    private List<RelateShowItem> rolist;
    /**
     * The Action leg from the last detail response. listItemClick, onListItemClick,
     * moreActionClick and the code-38 branch use it without a null check, so those paths need a
     * response that listed an Action leg.
     */
    private RelateShowItem rsiAction = null;
    /**
     * Starts false, so the open-account entry is shown until updateMajorInfo sees the "Y" flag.
     */
    private boolean isOfficialCustomer = false;
    private LinearLayout tipcontainer;
    private PopupWindow tipWindow;
    private TabFragment actionFrag;
    private TabFragment mainFrag;
    private TabFragment relatedFrag;
    /**
     * The menu adapter. initPopupWindow replaces it each time it runs; addToPopup refreshes it
     * when it exists.
     */
    private BaseAdapter adapter;
    /**
     * The page number sent by initVisitRecordList. It goes back to 1 for a fresh load and takes
     * the shown row count when moreActionClick asks for more.
     */
    private int pagenum = 1;
    /**
     * Lead, Contact, BNSOportunity and CustomerEquipment legs, in the order the response lists
     * them; numMap records each one's position here.
     */
    private List<RelateShowItem> numList;
    private Map actionReList;
    /**
     * The Action and Employee legs in response order, followed by all of numList.
     * onMainViewClickEvent and onViewClick find a leg by type here, and the first match wins.
     */
    private List<RelateShowItem> rsiList = new ArrayList<>();
    /**
     * Title 0 is replaced by the Action leg's name in updateView, and the indicator is then given
     * the new array.
     */
    private String[] mTitles = new String[]{"行动", "相关内容", "更多"};
    private FragmentPagerAdapter mAdapter;
    /**
     * One fragment per title, so the adapter count and the fragment array length stay equal.
     */
    private TabFragment[] mFragments = new TabFragment[mTitles.length];
    @Bind(R.id.indicator)
    SimpleViewPagerIndicator mIndicator;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Both comment flags turn true once a Comment leg is seen, and are then passed to the related
     * page under "ishascomment" and "isaddcomment".
     */
    private boolean isHasComment = false;
    private boolean isAddComment = false;
    private boolean isAddMore = false;
    /**
     * A raw list that mixes the String marker "transuc", for the open-account entry, with
     * RelateShowItem legs; getView and onItemClick tell them apart with instanceof String.
     */
    private ArrayList addlist = new ArrayList();
    /**
     * Maps a leg type to its index in numList, for example Lead to 0 and Contact to 1 when those
     * come first; every code-48 map carries it under "nummap".
     */
    private Map<String, Integer> numMap = new HashMap<>();
    /**
     * Keeps the last non-null form data, so a detail response without "showformdata" leaves the
     * previous value in place; the open-account result sets its flag to "Y".
     */
    private ShowFormDataVO major = null;
    /**
     * Collects every map that arrives with message 48, in arrival order.
     */
    private List<Map> resList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife binds the annotated views and before
        // findViewById looks up the edit button.
        setContentView(R.layout.activity_customer_detail);
        ButterKnife.bind(this);
        editBtn = findViewById(R.id.cf_detail_edit);
        ImageLoaderIniter.ImageLoaderInit(this);

        progressDlg = new LoadingDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.dataLoading));
        progressDlg.setIndeterminate(true);
        // The dialog stays visible until one of the handler branches dismisses it, which needs a
        // provider response or an error message.
        progressDlg.show();

        /*初步布局*/
        mIndicator.setTitles(mTitles, mViewPager);

        parseIntent(getIntent());
        // Must run before the providers below are built, since each one is handed the handler
        // field.
        initHandler();
        // Creates the three pages, so that a later handler message calling setData on them finds
        // objects in place.
        initView();
        /*获取详情和顶部关联对象*/
        CFDetailProvider cfDetailP = new CFDetailProvider(this, handler, actionType, objectType);
        // The handler's code-0 branch reads this response as a map with "showformdata" and "rod"
        // entries.
        cfDetailP.getCFDetail(objectid, listf, isFunl);

        /*获取关联详情腿数目*/
        CustomerRelateObjectNumProvider croProvider = new CustomerRelateObjectNumProvider(this, handler, 100);
        // The handler's code-99 branch reads the counts from this response under the "rolnum" key.
        croProvider.getRelateObjectListNum("Customer", objectid, listf);
    }

    @Override
    protected void onDestroy() {
        // Drops pending provider results so the handler does not touch this activity's views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        // The three pages are created up front and kept in fields, because handler branches write
        // to them by name: actionFrag gets code 38, mainFrag gets code 48, and relatedFrag gets
        // codes 0 and 6.
        actionFrag = new TabFragment();
        mainFrag = new TabFragment();
        relatedFrag = new TabFragment();
        mFragments[0] = actionFrag;
        mFragments[1] = mainFrag;
        mFragments[2] = relatedFrag;
        // getItem returns the prebuilt instances rather than new ones, so the fields and the pages
        // in the pager are the same objects.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page created, so updatenum can reach the
        // related page's group view and dispatchTouchEvent can reach its child fragments even when
        // another page is showing.
        mViewPager.setOffscreenPageLimit(2);

        // The indicator follows the pager: a selected page redraws the titles, and the scroll
        // offset moves the marker as the user swipes.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.generateTitleView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // When opened with from equal to "push", the third page is shown. The value is then
        // cleared both in the field and in the intent extras, so a later read of the intent no
        // longer sees "push".
        if ("push".equals(from)) {
            mViewPager.setCurrentItem(2);
            getIntent().putExtra("from", "");
            from = "";
        }
    }

    /**
     * tipWindow must already exist, because update() is called on it without a check; updateView
     * calls initPopupWindow before any addToPopup.
     */
    private void addToPopup(RelateShowItem item) {
        // Adding any entry makes the menu button visible and clickable.
        moreMenu.setClickable(true);
        moreMenu.setVisibility(View.VISIBLE);
        addlist.add(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        tipWindow.update();
    }

    /**
     * Runs on every detail response and after an account is opened, each time building a new
     * window and adapter over the same addlist.
     */
    private void initPopupWindow() {
        //添加操作
        tipcontainer = (LinearLayout) View.inflate(this, R.layout.tiplayout, null);
        ListView listView = (ListView) tipcontainer.findViewById(R.id.tip_lsit);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes itself to its list.
        tipWindow = new PopupWindow(tipcontainer, -2, -2);
        tipWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_drop_top_norm2));
        // A background together with outside-touchable and focusable lets a touch outside the
        // window, or the back key, dismiss it.
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        //允许popup window获取焦点
        tipWindow.setFocusable(true);

        moreMenu.setImageResource(R.drawable.nav_btn_more);

        //判断当前客户是否未开户
        if (!isOfficialCustomer && !addlist.contains("transuc")) {
            addlist.add(0, "transuc");
        }

        //有可添加项时显示菜单
        if (addlist.size() != 0) {
            moreMenu.setClickable(true);
            moreMenu.setVisibility(View.VISIBLE);
        }

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return addlist.size();
            }

            @Override
            public Object getItem(int position) {
                return addlist.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated for each position, so getView does not depend on
                // convertView.
                View view = View.inflate(CustomerDetailActivity.this, R.layout.new_rod_item, null);
                ImageView image = (ImageView) view.findViewById(R.id.rod_image);
                TextView name = (TextView) view.findViewById(R.id.rod_name);
                // The String entry is always the open-account marker and has a fixed icon and
                // label; a leg's label is the fixed prefix followed by its name.
                if (addlist.get(position) instanceof String) {
                    image.setImageResource(R.drawable.list_drop_ic_guest);
                    name.setText("客户开户");
                } else {
                    RelateShowItem item = (RelateShowItem) addlist.get(position);
                    // Leg types with no matching branch keep the layout's default image.
                    if ("Lead".equals(item.getRelatetype())) {
                        image.setImageResource(R.drawable.list_drop_ic_clues);
                    } else if ("BNSOportunity".equals(item.getRelatetype())) {
                        image.setImageResource(R.drawable.list_drop_ic_opportunities);
                    } else if ("Contact".equals(item.getRelatetype())) {
                        image.setImageResource(R.drawable.list_drop_ic_contacts);
                    } else if ("Action".equals(item.getRelatetype())) {
                        image.setImageResource(R.drawable.list_drop_ic_action);
                    } else if ("CustomerEquipment".equals(item.getRelatetype())) {
                        image.setImageResource(R.drawable.list_drop_ic_equip);
                    } else if ("CompeteOrder".equals(item.getRelatetype())) {
                        image.setImageResource(R.drawable.list_drop_ic_compoduct);
                    }
                    name.setText("新增" + item.getRelatename());
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The open-account entry asks for the account info; the code-58 branch then either
                // opens the account screen or shows the reason it cannot.
                if (addlist.get(position) instanceof String) {
                    tipWindow.dismiss();
                    CustomerActionProvider customerActionProvider = new CustomerActionProvider(CustomerDetailActivity.this, handler);
                    customerActionProvider.getCustomerOpenAccountInfo(objectid, funInfo, null);
                    progressDlg.show();
                } else {
                    RelateShowItem item = (RelateShowItem) addlist.get(position);
                    // Each leg type sets clicksubtype and nextobjectType before clickAddBtn, which
                    // runs after them; a type with no branch does nothing when tapped.
                    if (item.getRelatetype().equals("Lead")) {
                        clicksubtype = "Lead";
                        nextobjectType = "2";
                        clickAddBtn(item);
                    } else if (item.getRelatetype().equals("Action")) {
                        clicksubtype = "Action";
                        nextobjectType = "5";
                        clickAddBtn(item);
                    } else if (item.getRelatetype().equals("BNSOportunity")) {
                        clicksubtype = "BNSOportunity";
                        nextobjectType = "4";
                        clickAddBtn(item);
                    } else if (item.getRelatetype().equals("Contact")) {
                        // When objectType is "4", a Contact entry opens a list to pick existing
                        // contacts, and the result comes back with REQUEST_CODE_BO_CONTACT,
                        // instead of a new contact being created.
                        if (objectType.equals("4")) {
                            Intent i = new Intent();
                            i.putExtra("id", objectid);
                            i.putExtra("action", "add");
                            i.putExtra("objectType", "3");
                            i.setClass(CustomerDetailActivity.this, RelateSelectObjList.class);
                            startActivityForResult(i, REQUEST_CODE_BO_CONTACT);
                        } else {
                            clicksubtype = "Contact";
                            nextobjectType = "3";
                            clickAddBtn(item);
                        }
                    } else if (item.getRelatetype().equals("CustomerEquipment")) {
                        clicksubtype = "CustomerEquipment";
                        nextobjectType = "12";
                        clickAddBtn(item);
                    } else if (item.getRelatetype().equals("CompeteOrder")) {
                        clicksubtype = "CompeteOrder";
                        nextobjectType = "13";
                        clickAddBtn(item);
                    }
                }
            }
        });

    }

    private void updateView() {
        // These two values are set on every detail response, before anything else reads them.
        objectTypeStr = "Customer";
        initEditActionType = "getCustomerObjectInitData";
        ShowFormDataVO showFormData = (ShowFormDataVO) map.get("showformdata");
        if (showFormData != null) {
            major = showFormData;
        }
        // The leg list. Without it only the header and the menu are refreshed, and the loading
        // dialog is not dismissed here.
        ROListDataVO roListData = (ROListDataVO) map.get("rod");

        //更新客户基本信息
        updateMajorInfo(showFormData);

        // Must run before the loop below, because addToPopup calls update() on the window that
        // this creates.
        initPopupWindow();

        if (roListData != null) {
            progressDlg.dismiss();
            // Clears the legs from an earlier response so they are not listed twice; the marker
            // that initPopupWindow may just have added is put back right after.
            addlist.clear();
            rsiList.clear();
            //判断当前客户是否未开户
            if (!isOfficialCustomer && !addlist.contains("transuc")) {
                addlist.add(0, "transuc");
            }
            rolist = roListData.getRolist();
            RelateShowItem comment = null;
            numList = new ArrayList<>();
            if (rolist != null && rolist.size() > 0) {
                // Example: legs [Action, Lead, Contact, Comment, Employee] give rsiList [Action,
                // Employee], numList [Lead, Contact], numMap Lead to 0 and Contact to 1, and
                // comment set. After the addAll below, rsiList is [Action, Employee, Lead,
                // Contact].
                for (RelateShowItem r : rolist) {
                    if ("Action".equals(r.getRelatetype())) {
                        rsiAction = r;
                        // The first tab takes the Action leg's own name; indicator.updateTitles
                        // below shows it.
                        mTitles[0] = r.getRelatename();
                        rsiList.add(r);
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("Lead".equals(r.getRelatetype())) {
                        numList.add(r);
                        // indexOf finds the position just appended, which is numList.size() - 1
                        // for a leg that appears once.
                        numMap.put("Lead", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("Contact".equals(r.getRelatetype())) {
                        numList.add(r);
                        numMap.put("Contact", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("BNSOportunity".equals(r.getRelatetype())) {
                        numList.add(r);
                        numMap.put("BNSOportunity", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("Comment".equals(r.getRelatetype())) {
                        comment = r;
                    } else if ("CustomerEquipment".equals(r.getRelatetype())) {
                        numList.add(r);
                        numMap.put("CustomerEquipment", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("CompeteOrder".equals(r.getRelatetype())) {
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("Employee".equals(r.getRelatetype())) {
                        // An Employee leg is loaded through GetEmployeeProvider rather than
                        // SubROListProvider, so it goes to rsiList but not numList.
                        List<String> actiondesclist = r.getActiondesclist();
                        if (actiondesclist != null && actiondesclist.contains("del")) {
                            delete = true;
                        }
                        rsiList.add(r);
                    }
                }
                rsiList.addAll(numList);
                if (comment != null) {
                    isHasComment = true;
                    isAddComment = true;
                }


                // Removes the comment leg when there is one; with no comment, null is passed and
                // nothing matches it.
                rolist.remove(comment);

                if (rsiList != null) {
                    // After this, rolist keeps only the leg types that were not sorted into
                    // rsiList.
                    rolist.removeAll(rsiList);
                    // Only the first detail response after the flag is set starts the leg loads:
                    // the Action leg with count "6", Employee legs through getEmployee, and every
                    // other leg with count "4". Clearing the flag keeps later detail responses
                    // from loading them again.
                    if (needRefreshRodMajor) {
                        initVisitRecordList(rsiAction, "6");
                        for (RelateShowItem item : rsiList) {
                            if ("Employee".equals(item.getRelatetype())) {
                                getEmployee(item);
                            } else if (!"Action".equals(item.getRelatetype())) {
                                initVisitRecordList(item, "4");
                            }
                        }
                        needRefreshRodMajor = false;
                    }
                }
                // Lets the pager pick up page changes after the leg data is in place.
                mAdapter.notifyDataSetChanged();
            }
            mIndicator.updateTitles(mTitles);
        }
    }

    private void getEmployee(RelateShowItem item) {
        //获取业务员
        GetEmployeeProvider getEmployeeProvider = new GetEmployeeProvider(this, handler);
        getEmployeeProvider.getEmployees(Constants.getOrgId(this), item.getParamitemlist());
    }

    private void updateMajorInfo(ShowFormDataVO showFormData) {
        if (showFormData != null) {
            // Only a non-null value other than "Y" marks the customer as not opened: "N" gives
            // false, while "Y" or null give true.
            if (showFormData.getMisoffical() != null && !showFormData.getMisoffical().equals("Y")) {
                isOfficialCustomer = false;
            } else {
                isOfficialCustomer = true;
            }
            /*保存主对象信息，供客户详情页使用*/
            majorInfo = map;
            // Expects a non-null header list. Every row must have at least two items, and the
            // second item must have a non-empty value list, because get(1) and get(0) are read
            // without checks.
            List<HeaderVO> headers = showFormData.getHeader();

            for (HeaderVO head : headers) {
                List<Group> listgroup = head.getListgroup();
                if (listgroup != null) {
                    for (Group group : listgroup) {
                        List<RowVO> row = group.getRow();
                        if (row != null) {
                            for (RowVO rowVO : row) {
                                // The second item of each row carries the field id and its value;
                                // four ids fill the header text views, and other ids are skipped.
                                String s = ((ItemVO) rowVO.getItem().get(1)).getId();
                                if ("pk_biz_type_vname".equals(s)) {
                                    cusType.setText(((ItemVO) rowVO.getItem().get(1)).getValue().get(0));
                                } else if ("vmobile".equals(s)) {
                                    cusTel.setText(((ItemVO) rowVO.getItem().get(1)).getValue().get(0));
                                } else if ("vaddress".equals(s)) {
                                    cusAddress.setText(((ItemVO) rowVO.getItem().get(1)).getValue().get(0));
                                } else if ("vname".equals(s)) {
                                    titleText.setText(((ItemVO) rowVO.getItem().get(1)).getValue().get(0));
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Each call shows the dialog and sends the page as a string, for example "1"; the result comes
     * back as message 38 for the Action leg or 48 for the other legs.
     */
    private void initVisitRecordList(RelateShowItem item, String count) {
        progressDlg.show();
        SubROListProvider srp = new SubROListProvider(this, handler, objectType, item, true);
        srp.getSubROList(pagenum + "", count);
    }

    /**
     * Request code 113 brings the result back to onActivityResult, which marks the customer as
     * opened when the "isofficial" extra matches.
     */
    private void handleTransBtn(OpenAccountInfoVO openAccountInfoVO) {
        Intent i = new Intent();
        i.putExtra("funinfo", listf);
        i.putExtra("id", objectid);
        i.putExtra("cusname", titleText.getText().toString());
        i.putExtra("openaccountinfo", openAccountInfoVO);
        i.setClass(CustomerDetailActivity.this, CustomerAccountActivity.class);
        startActivityForResult(i, 113);
    }

    @OnClick({R.id.back_btn, R.id.more_menu, R.id.cus_detail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.more_menu:
                // Before the first detail response the window does not exist, and the menu button
                // then does nothing.
                if (tipWindow != null) {
                    tipWindow.showAsDropDown(moreMenu);
                }
                break;
            case R.id.cus_detail:
                Intent intent = new Intent(CustomerDetailActivity.this, CustomerDetailDetailActivity.class);
                // majorInfo is passed as Serializable, so the map and every value in it must be
                // serializable. It stays null until a detail response with form data has arrived.
                intent.putExtra("cusdetail", (Serializable) majorInfo);
                intent.putExtra("isFunl", isFunl);
                intent.putExtra("id", objectid);
                intent.putExtra("actionType", actionType);
                intent.putExtra("objectType", objectType);
                intent.putExtra("titleStr", titleStr);
                intent.putExtra("name",objName);
                intent.putExtra("corpName",corpName);
                intent.putExtra("funinfo", listf);
                startActivityForResult(intent, 0);
                break;
        }
    }

    private void handleSalesOrder() {
        FunInfoVO infoVO = new FunInfoVO();
        // Takes the first bottom-bar entry whose code is "M06"; when no entry has it, the order
        // list is opened with an empty FunInfoVO.
        ArrayList<FuncVO> funInfoList = FuncVO.getFuncList("bottom_bar", this);
        for (FuncVO func : funInfoList) {
            if (func.getCode().equals("M06")) {
                infoVO.setName(func.getName());
                infoVO.setBnstype(func.getBnstype());
                infoVO.setFuncode(func.getCode());
                infoVO.setOrgid(funInfo.getOrgid());
                infoVO.setWinid(func.getwInid());
                break;
            }
        }
        Intent in = new Intent();
        in.setClass(this, AgentOrderListActivity.class);
        in.putExtra("funInfo", infoVO);
        startActivity(in);
    }

    /**
     * 点击动作对象时的处理，setting数据然后跳转
     *
     * @param noMajorVO
     */
    private void listItemClick(NoMajorVO noMajorVO) {
        // nexttype "5" matches the nextobjectType used when adding an Action from the menu.
        String nexttype = "5";
        String paramvalue = "";

        // Takes the first "id" parameter of the tapped row; without one, an empty id is sent on.
        for (ParamItem item : noMajorVO.getParamitemlist()) {
            if ("id".equals(item.getId())) {
                paramvalue = item.getValue();
                break;
            }
        }

        // The next screen gets the current function info as a one-element list.
        ArrayList<FunInfoVO> list = new ArrayList<>();
        list.add(funInfo);

        ParamItem item = new ParamItem();
        item.setId("id");
        item.setValue(paramvalue);
        // Appends to a copy of the Action leg item, so the leg's own parameters stay as they are
        // and the next screen gets only this row's id.
        RelateShowItem itemTemp = new RelateShowItem();
        itemTemp.setRelatename(rsiAction.getRelatename());
        itemTemp.setRelatetype(rsiAction.getRelatetype());
        itemTemp.setRelatenum(rsiAction.getRelatenum());
        itemTemp.setParamitemlist(new ArrayList<>(rsiAction.getParamitemlist()));
        itemTemp.setFuninfo(rsiAction.getFuninfo());
        itemTemp.setActiondesclist(rsiAction.getActiondesclist());
        itemTemp.getParamitemlist().add(item);

        Intent intent = new Intent();
        intent.putExtra("isRelatedItem", true);
        intent.putExtra("noMarObject", noMajorVO);
        intent.putExtra("item", itemTemp);
        intent.putExtra("type", objectType);
        intent.putExtra("mainid", objectid);
        intent.putExtra("nexttype", nexttype);
        intent.putExtra("funinfo", list);
        intent.putExtra("actiontype", "getCustomerRelatedObjectDetail");
        intent.putExtra("titleStr", rsiAction.getRelatename());

        intent.setClass(CustomerDetailActivity.this, NewActionDetailActivity.class);

        startActivityForResult(intent, 1);
    }

    private void showOrderTypeDialog(final Map map) {
        // The types are read from the "invCntItemList" key. One type skips the dialog, several
        // types are offered by name, and none shows a toast. Example: with three types, choosing
        // index 1 stores get(1) in ordertype[0].
        final List<OrderBnsTypeVO> orderBnsTypeList = (List<OrderBnsTypeVO>) map.get("invCntItemList");
        if (orderBnsTypeList != null && orderBnsTypeList.size() > 0) {
            int size = orderBnsTypeList.size();
            if (size == 1) {
                //单种类型直接跳转
                ordertype[0] = orderBnsTypeList.get(0);
                startAddActivity();
            } else {
                String[] arr = new String[size];

                for (int i = 0; i < size; i++) {
                    arr[i] = orderBnsTypeList.get(i).getName();
                }

                new AlertDialog
                        .Builder(this)
                        .setTitle(R.string.agentorder_subbnstype)
                        .setItems(arr, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ordertype[0] = orderBnsTypeList.get(which);
                                startAddActivity();
                            }
                        })
                        .setNegativeButton(getString(com.yonyou.utils.R.string.cancel), null)
                        .show();
            }
        } else {
            ToastUtil.toast(CustomerDetailActivity.this, getResources().getString(R.string.agentorder_no_bnstype));
        }
    }

    /**
     * ordertype[0] must already be set by showOrderTypeDialog. The new order is pre-filled with that
     * type id and this customer's id.
     */
    private void startAddActivity() {
        // A fresh FunInfoVO with funInfo's fields copied in, so the edit screen gets its own
        // object.
        FunInfoVO infoVO = new FunInfoVO();
        infoVO.setBnstype(funInfo.getBnstype());
        infoVO.setFuncode(funInfo.getFuncode());
        infoVO.setName(funInfo.getName());
        infoVO.setOrgid(funInfo.getOrgid());
        infoVO.setSubbnstype(funInfo.getSubbnstype());
        infoVO.setWinid(funInfo.getWinid());

        Intent i = new Intent(CustomerDetailActivity.this, AgentOrderEditActivity.class);
        i.putExtra("funcinfo", infoVO);
        i.putExtra("ordertype", ordertype[0]);

        ArrayList<PrerequisiteVO> prerequisites = new ArrayList<>();
        PrerequisiteVO prerequisiteVO = new PrerequisiteVO();
        // The two prerequisites set the new order's type id and this customer's id in advance;
        // createtype is sent as "7".
        prerequisiteVO.setStrItemKey("ordertypeid");
        prerequisiteVO.setStrItemValue(ordertype[0].getId());
        prerequisites.add(prerequisiteVO);

        prerequisiteVO = new PrerequisiteVO();
        prerequisiteVO.setStrItemKey("customerid");
        prerequisiteVO.setStrItemValue(objectid);
        prerequisites.add(prerequisiteVO);

        i.putExtra("prerequisite", prerequisites);
        i.putExtra("createtype", "7");

        startActivityForResult(i, 1);
    }

    private void initHandler() {
        // A Handler made with no arguments uses the Looper of the thread that creates it;
        // initHandler is called from onCreate, so handleMessage runs on the main thread and may
        // update views.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        // updateView must run before the puts below, because it sets isHasComment
                        // and isAddComment, which are then copied into the map for the related
                        // page.
                        map = (Map) msg.obj;

                        updateView();
                        showEditButton(map);

                        map.put("id", objectid);
                        map.put("funinfo", funInfo);
                        map.put("ishascomment", isHasComment);
                        map.put("isaddcomment", isAddComment);
                        map.put("name", titleStr);
                        relatedFrag.setData(2, (Serializable) map, "relatedRod",
                                CustomerDetailActivity.this);

                        // The counts may arrive before the detail response; they are applied again
                        // here because the related page has just been given new data.
                        if (relateObjectListNumVO != null) {
                            updatenum(relateObjectListNumVO);
                        }

                        // Each try block shows a message only when the map carries that exception
                        // object with at least one message; if the object or its messages are
                        // missing, the exception is caught and ignored, and nothing is shown.
                        try {
                            ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) map.get("flagexception");
                            toastMsg(flagException.getFlagmessageList().get(0));
                        } catch (Exception e) {
                        }
                        try {
                            ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");
                            toastMsg(ex.getMessageList().get(0));
                        } catch (Exception e) {
                        }
                        break;
                    // A network error on the detail request also shows the empty-data view.
                    case -10:
                        toastMsg(getResources().getString(R.string.network_error));
                        showNoDataView();
                        progressDlg.dismiss();
                        break;
                    case -99:
                        progressDlg.dismiss();
                        break;
                    // Codes -1 and 5 expect a map with a "flagexception" entry that has at least
                    // one message.
                    case -1:
                    case 5: {
                        Map mapforflag = (Map) msg.obj;
                        ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
                        toastMsg(flagException.getFlagmessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    }
                    case 10: {
                        Map exceptionDesc = (Map) msg.obj;
                        ExceptionEncapsulationVO exceptionEncapsulationVO = (ExceptionEncapsulationVO) exceptionDesc.get("flagexception");
                        toastMsg(exceptionEncapsulationVO.getFlagmessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    }
                    case -11:
                        toastMsg(getResources().getString(R.string.network_error));
                        progressDlg.dismiss();
                        break;
                    // Code 4 expects a map with an "exception" entry that has at least one
                    // message.
                    case 4: {
                        Map mapforerror = (Map) msg.obj;
                        ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
                        toastMsg(ex.getMessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    }
                    case 1: {
                        Map subTypeMap = (Map) msg.obj;

                        // Code 1 gives a sub-type map to updateSubType; code 20 below gives a
                        // sub-list map to updateSubList and leaves the dialog open.
                        updateSubType(subTypeMap);
                        progressDlg.dismiss();
                        break;
                    }
                    case 20: {
                        Map sublistmap = (Map) msg.obj;
                        updateSubList(sublistmap);
                        break;
                    }
                    case 2: {
                        Map attachmentMap = (Map) msg.obj;
                        getAttachmentActivity(attachmentMap);
                        progressDlg.dismiss();
                        break;
                    }
                    // Code 31 reloads only the related items and clears needRefreshRodMajor, so
                    // the detail response that follows does not start the leg loads again.
                    case 31: {
                        CFDetailProvider cfDetailP = new CFDetailProvider(
                                CustomerDetailActivity.this, handler, actionType,
                                objectType);
                        cfDetailP.getRelatedItems(objectid, listf);
                        needRefreshRodMajor = false;
                        break;
                    }

                    //获取到客户能否开户
                    case 58: {
                        Map customInfoMap = (Map) msg.obj;
                        OpenAccountInfoVO openAccountInfoVO = (OpenAccountInfoVO) customInfoMap.get("openaccountinfo");
                        // Only "Y" opens the account screen; any other value shows the reason the
                        // info carries.
                        if ("Y".equals(openAccountInfoVO.getIscanopenaccount())) {
                            handleTransBtn(openAccountInfoVO);
                        } else {
                            toastMsg(openAccountInfoVO.getReason());
                        }
                        progressDlg.dismiss();
                        break;
                    }
                    case 300: {
                        Map mapforType = (Map) msg.obj;
                        showOrderTypeDialog(mapforType);
                        progressDlg.dismiss();
                        break;
                    }
                    case 6: {
                        // The employee list is wrapped in a new map together with the title, and
                        // the related page gets it under the "Employee" type.
                        List<EmployeeVO> datas = (List<EmployeeVO>) msg.obj;
                        HashMap<Object, Object> hashMap = new HashMap<>();
                        hashMap.put("employee", datas);
                        hashMap.put("name", titleStr);
                        relatedFrag.setData(2, hashMap, "Employee",
                                CustomerDetailActivity.this);
                        progressDlg.dismiss();
                        break;
                    }
                    case 99: {
                        Map rolmap = (Map) msg.obj;
                        // 获取关联详情腿部数目
                        relateObjectListNumVO = (RelateObjectListNumVO) rolmap
                                .get("rolnum");
                        // Safe to call before the detail response, because updatenum does nothing
                        // until the related page's group view has rows.
                        updatenum(relateObjectListNumVO);
                        progressDlg.dismiss();
                        break;
                    }
                    case 38: {
                        // 动作腿部数据获取完成后，更新动作腿部FramLayout
                        actionReList = (Map) msg.obj;
                        // The current isAddMore value from moreActionClick travels with the list,
                        // so the action page gets it together with the rows.
                        actionReList.put("isAddMore", isAddMore);
                        actionFrag.setData(0, (Serializable) actionReList, rsiAction.getRelatetype(), CustomerDetailActivity.this);
                        progressDlg.dismiss();
                        break;
                    }
                    case 48: {
                        // This local map hides the map field; the detail map is left alone.
                        Map map = (Map) msg.obj;
                        map.put("nummap", numMap);
                        resList.add(map);
                        // The first of Lead, Contact, BNSOportunity and CustomerEquipment found in
                        // the map picks the type for the main page; a map with none of them only
                        // dismisses the dialog.
                        if (map.get("Lead") != null) {
                            //关联腿添加线索字段
                            mainFrag.setData(1, (Serializable) map, "Lead", CustomerDetailActivity.this);
                        } else if (map.get("Contact") != null) {
                            mainFrag.setData(1, (Serializable) map, "Contact", CustomerDetailActivity.this);
                        } else if (map.get("BNSOportunity") != null) {
                            mainFrag.setData(1, (Serializable) map, "BNSOportunity", CustomerDetailActivity.this);
                        } else if (map.get("CustomerEquipment") != null) {
                            mainFrag.setData(1, (Serializable) map, "CustomerEquipment", CustomerDetailActivity.this);
                        }
                        progressDlg.dismiss();
                        break;
                    }
                    // Reloads employees for every Employee leg, whereas the request-6 result below
                    // stops after the first one.
                    case 258:
                        for (RelateShowItem item :
                                rsiList) {
                            if ("Employee".equals(item.getRelatetype())) {
                                getEmployee(item);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks run in this order, so an edit result with result 1 reloads the whole detail
        // and returns before any other branch; needRefreshRodMajor is not changed.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == 1) {
            //编辑保存之后：重新获取详情
            progressDlg.show();
            new CFDetailProvider(this, handler, actionType, objectType).getCFDetail(objectid, listf, isFunl);
            return;
        }
        // Result 113 returns here even when the extra does not match. major must be non-null,
        // meaning a detail response with form data came earlier.
        if (requestCode == 113 && resultCode == 1) {
            // 客户转开户后
            if ("isofficial".equals(data.getStringExtra("isofficial"))) {
                isOfficialCustomer = true;
                major.setMisoffical("Y");
                // Removing the marker before rebuilding the window drops the open-account entry;
                // initPopupWindow does not add it again because isOfficialCustomer is now true.
                addlist.remove("transuc");
                initPopupWindow();
            }
            return;
        } else if (resultCode == 332) {
            //编辑提交之后
            map = (Map) data.getSerializableExtra("backdata");
            updateMajorInfo((ShowFormDataVO) map.get("showformdata"));
        } else if (requestCode == 6 && resultCode == 1) {
            //添加或删除员工
            progressDlg.show();
            for (RelateShowItem item :
                    rsiList) {
                if ("Employee".equals(item.getRelatetype())) {
                    getEmployee(item);
                    break;
                }
            }
            return;
        }
        // Requests 108 and 17 with result 1 reload according to the flag. While it is still true,
        // the "type" extra decides: "CForm" reloads the related items, "Action" reloads the action
        // page, and anything else reloads the action page and every leg in numList after clearing
        // the main page. Once the flag is false, the related items and the counts are fetched
        // again.
        if ((requestCode == 108 || requestCode == 17) && resultCode == 1) {
            if (needRefreshRodMajor) {
                progressDlg.show();
                // The action page starts again from page 1, as a first page rather than an
                // appended one.
                pagenum = 1;
                isAddMore = false;

                if ("CForm".equals(data.getStringExtra("type"))) {
                    needRefreshRodMajor = false;
                    //获取详情和顶部关联对象
                    CFDetailProvider cfDetailP = new CFDetailProvider(this, handler, actionType, objectType);
                    cfDetailP.getRelatedItems(objectid, listf);
                } else if ("Action".equals(data.getStringExtra("type"))) {
                    needRefreshRodMajor = false;
                    // 重新获取动作对象数据
                    initVisitRecordList(rsiAction, "6");
                } else {
                    initVisitRecordList(rsiAction, "6");
                    if (numList != null && numList.size() > 0) {
                        mainFrag.removeMainView();
                        for (RelateShowItem item : numList) {
                            initVisitRecordList(item, "4");
                        }
                    }
                }
            } else {
                //直接刷新
                progressDlg.show();
                //客户
                CFDetailProvider cfDetailP = new CFDetailProvider(
                        CustomerDetailActivity.this, handler, actionType,
                        objectType);
                cfDetailP.getRelatedItems(objectid, listf);
                //头部
                CustomerRelateObjectNumProvider croProvider = new CustomerRelateObjectNumProvider(this, handler, 100);
                croProvider.getRelateObjectListNum("Customer", objectid, listf);
            }
        } else if (requestCode == 3
                && resultCode == RESULT_OK) {
            progressDlg.show();

            WindowManager wm = this.getWindowManager();
            // The screen width is passed to the compressor as the target size for the photo.
            int width = wm.getDefaultDisplay().getWidth();

            byte[] filecontent;
            File file = new File(filePath + fileName);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();  //压缩选项
                options.inSampleSize = 2;
                // The compressed picture comes back as Base64 text and is decoded to bytes that
                // replace the photo file at the same path. The file and file1 objects point at
                // that one path, so postFile below sends the compressed bytes.
                filecontent = Base64.decode(PicCompressUtil.getCompressBitmap(filePath + fileName, fileName, width), Base64.DEFAULT);
                //override local photo with compressed photo
                file.delete();
                File file1 = new File(filePath + fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file1);
                    fos.write(filecontent, 0, filecontent.length);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long fileSize = file1.length();
                // 2097152 bytes is 2 × 1024 × 1024, so a compressed photo over 2 MiB is refused
                // with a toast and is not uploaded.
                if (fileSize > 2097152) {
                    toastMsg(R.string.file_over_size);
                    progressDlg.dismiss();

                } else {
                    progressDlg.show();
                    AddFileFromCameraProvider cp = new AddFileFromCameraProvider(
                            this, handler);
                    try {
                        cp.postFile(objectid,
                                Constants.getOrgId(this), getGpsInfo(),
                                file, clientId);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode == 1) {
            progressDlg.show();
            //客户
            CFDetailProvider cfDetailP = new CFDetailProvider(
                    CustomerDetailActivity.this, handler, actionType,
                    objectType);
            cfDetailP.getRelatedItems(objectid, listf);
            //头部
            CustomerRelateObjectNumProvider croProvider = new CustomerRelateObjectNumProvider(this, handler, 100);
            croProvider.getRelateObjectListNum("Customer", objectid, listf);
            needRefreshRodMajor = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the menu when the screen comes back to the front, so it is not left open over the
        // returning screen.
        if (tipWindow != null) {
            tipWindow.dismiss();
        }
    }

    @Override
    public void onListItemClick(NoMajorVO noMajorVO, String relateType) {
        // Only rows of the Action leg open a detail here; rows of other types are ignored by this
        // callback.
        if (rsiAction.getRelatetype().equals(relateType)) {
            listItemClick(noMajorVO);
        }
    }

    @Override
    public void rodButtonClick(RelateShowItem item) {
        // Before the button is handled, the leg takes its count and, when given, its parameters
        // from the last count response. CForm legs share one type, so they must also match by
        // name. Example: with CForm counts for "A" and "B", a leg named "B" takes only B's values.
        if (relateObjectListNumVO != null) {
            List<NumListVO> numList = relateObjectListNumVO.getNumlist();
            if (numList != null && numList.size() > 0) {
                for (NumListVO numListVO : numList) {
                    if (numListVO.getRelatetype().equals(item.getRelatetype())) {
                        if ("CForm".equals(numListVO.getRelatetype())) {
                            if (numListVO.getRelatename().equals(item.getRelatename())) {
                                item.setRelatenum(numListVO.getNum());
                                if (numListVO.getParamitemlist() != null) {
                                    item.setParamitemlist(numListVO.getParamitemlist());
                                }
                            }
                        } else {
                            item.setRelatenum(numListVO.getNum());
                            if (numListVO.getParamitemlist() != null) {
                                item.setParamitemlist(numListVO.getParamitemlist());
                            }
                        }
                    }
                }
            }
        }
        handleBtnClick(item);
    }

    @Override
    public void addEmployee() {
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("objectid", objectid);
        intent.putExtra("funinfo", funInfo);
        intent.putExtra("type", "2");
        // Request code 6 brings the result back to onActivityResult, which reloads the employee
        // list.
        startActivityForResult(intent, 6);
    }

    @Override
    public void delEmployee(EmployeeVO e) {
        progressDlg.show();
        RemoveEmployeeORUnitProvider provider = new RemoveEmployeeORUnitProvider(this, handler);
        // The delete request is sent with the fixed type "1" and the employee's id, along with GPS
        // info and the client id.
        provider.deleteEmployeeOrUnit(objectid, funInfo, getGpsInfo(), "1", e.getId(), clientId);
    }

    @Override
    public void moreActionClick(int size,boolean finalIsAddMore) {
        // Asking for more sends the current row count as the page with count "25"; otherwise the
        // list restarts at page 1 with count "6". Example: 10 rows shown gives page "10".
        isAddMore = finalIsAddMore;
        if (isAddMore) {
            pagenum = size;
            initVisitRecordList(rsiAction, "25");
        } else {
            pagenum = 1;
            initVisitRecordList(rsiAction, "6");
        }
    }

    @Override
    public View.OnClickListener addRelatedItemListener(RelateShowItem item) {
        // Builds the click listener through onAddbtnClickLsCreator for the given leg.
        return onAddbtnClickLsCreator(item);
    }

    @Override
    public void onMainViewClickEvent(String type, NoMajorVO i) {
        // Uses the first leg of that type in rsiList. A type that is not there leaves item null,
        // and handleClickDetail needs a non-null leg.
        RelateShowItem item = null;
        for (RelateShowItem r : rsiList) {
            if (type.equals(r.getRelatetype())) {
                item = r;
                break;
            }
        }
        handleClickDetail(i, item);
    }

    @Override
    public void onViewClick(String type) {
        // The same first-match lookup as onMainViewClickEvent; the leg must exist and have a
        // non-empty funinfo list, because both are read without checks.
        RelateShowItem item = null;
        for (RelateShowItem r : rsiList) {
            if (type.equals(r.getRelatetype())) {
                item = r;
                break;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("roitem", item);
        intent.putExtra("objectType", objectType);
        intent.putExtra("mainid", objectid);
        intent.putExtra("mainFunc", funInfo);
        intent.putExtra("from", "customerdetail");
        ((FunInfoVO) item.getFuninfo().get(0)).getFuncode();
        intent.setClass(this, SubROActivity.class);

        // Request code 108 sends the result to the leg-reload branch of onActivityResult.
        startActivityForResult(intent, 108);
    }

    /**
     * 设置关联腿各数目
     *
     * @param relateObjectListNumVO
     */
    private void updatenum(RelateObjectListNumVO relateObjectListNumVO) {
        // Needs the related page's group view with rows; before that nothing is set, which is why
        // the code-0 branch calls this again.
        WAGroupView waGroupView = relatedFrag.getGroupView();
        List<NumListVO> numListVOs = relateObjectListNumVO.getNumlist();
        if (numListVOs != null && numListVOs.size() > 0 && waGroupView != null
                && waGroupView.getChildCount() > 0) {
            // Every name and count pair is passed to every OLRowViewForNewUE child through setNum;
            // children of other types are skipped.
            for (int i = 0; i < waGroupView.getChildCount(); i++) {
                if (waGroupView.getChildAt(i) instanceof OLRowViewForNewUE) {
                    OLRowViewForNewUE olRowViewForNewUE = (OLRowViewForNewUE) waGroupView
                            .getChildAt(i);
                    for (NumListVO numListVO : numListVOs) {
                        olRowViewForNewUE.setNum(numListVO.getRelatename(),
                                numListVO.getNum());
                    }

                }

            }
        }
    }

    /**
     * 点击关联对象腿上的某条数据之后，进入详情页面
     *
     * @param vo      详情界面所需要的信息单元
     * @param relateShowItem
     */
    private void handleClickDetail(NoMajorVO vo, RelateShowItem relateShowItem) {
        //setting
        RelateShowItem itemTemp = new RelateShowItem();
        // Builds a copy of the leg that carries the tapped row's parameters, so the leg itself is
        // not changed.
        itemTemp.setRelatename(relateShowItem.getRelatename());
        itemTemp.setRelatetype(relateShowItem.getRelatetype());
        itemTemp.setRelatenum(relateShowItem.getRelatenum());
        itemTemp.setParamitemlist(vo.getParamitemlist());
        // With row parameters, a new FunInfoVO is filled from the ids bnstype, funcode, orgid, id,
        // subbnstype and winid, and other ids are ignored; without them, the leg's own function
        // info is reused.
        if (vo.getParamitemlist() != null) {
            List<FunInfoVO> list = new ArrayList<>();
            FunInfoVO nextInfo = new FunInfoVO();
            for (ParamItem paramItem : vo.getParamitemlist()) {
                if ("bnstype".equals(paramItem.getId())) {
                    nextInfo.setBnstype(paramItem.getValue());
                } else if ("funcode".equals(paramItem.getId())) {
                    nextInfo.setFuncode(paramItem.getValue());
                } else if ("orgid".equals(paramItem.getId())) {
                    nextInfo.setOrgid(paramItem.getValue());
                } else if ("id".equals(paramItem.getId())) {
                    nextInfo.setObjId(paramItem.getValue());
                } else if ("subbnstype".equals(paramItem.getId())) {
                    nextInfo.setSubbnstype(paramItem.getValue());
                } else if ("winid".equals(paramItem.getId())) {
                    nextInfo.setWinid(paramItem.getValue());
                }
            }
            list.add(nextInfo);
            itemTemp.setFuninfo(list);
        } else {
            itemTemp.setFuninfo(relateShowItem.getFuninfo());
        }
        itemTemp.setActiondesclist(relateShowItem.getActiondesclist());
        //跳转
        if (relateShowItem.getRelatetype().equals("Contact") ||
                relateShowItem.getRelatetype().equals("Lead") ||
                relateShowItem.getRelatetype().equals("BNSOportunity") ||
                relateShowItem.getRelatetype().equals("CustomerEquipment")) {
            String title = "";
            String nexttype = "";
            if (relateShowItem.getRelatetype().equals("Lead")) {
                title = "线索";
                nexttype = "2";
            } else if (relateShowItem.getRelatetype().equals("BNSOportunity")) {
                title = "商机";
                nexttype = "4";
            } else if (relateShowItem.getRelatetype().equals("Contact")) {
                title = "联系人";
                nexttype = "3";
            } else if (relateShowItem.getRelatetype().equals("CustomerEquipment")) {
                title = "设备信息";
                nexttype = "12";
            }

            Intent intent = new Intent();
            intent.putExtra("noMarObject", vo);
            intent.putExtra("item", itemTemp);
            intent.putExtra("objectType", "1");
            intent.putExtra("nexttype", nexttype);
            intent.putExtra("title", title);
            intent.putExtra("objectid", objectid);
            intent.putExtra("mainFunc", funInfo);
            intent.putExtra("from", "customerdetail");
            intent.setClass(CustomerDetailActivity.this, MORDetailActivity.class);
            // Request code 108 sends the result to the leg-reload branch of onActivityResult.
            startActivityForResult(intent, 108);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first given to the first CommentListFragment nested in the related page,
        // and then goes through normal dispatch, so the comment list sees touches anywhere on the
        // screen.
        List<Fragment> fragments = relatedFrag.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CommentListFragment) {
                    ((CommentListFragment) fragment).hideKeyBoardForBlank(ev);
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
