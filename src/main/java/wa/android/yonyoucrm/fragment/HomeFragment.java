/*
 * Runs the CRM home screen: a swipeable header of web or H5 pages on top of a grid of function
 * tiles, both built from the configured function lists "header_list" and "main_list". onCreateView
 * builds everything once, shows a loading dialog and asks HomeHeaderDataProvider for
 * completion-rate data; the provider answers through mhandler, which closes the dialog and hands
 * the map to updateWebView to derive two ratios. A tapped tile goes from onItemClick to itemClick.
 * itemClick first tries the function's URL (another app, an H5 page or a web page), then its
 * function code, and finally a picker of its child functions that calls itemClick again.
 * refreshGrid writes server badge counts onto the same FuncVO objects the grid shows.
 */
package wa.android.yonyoucrm.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.Contacts.activity.PhoneBookListActivity;
import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.actiontrack.ActionTrackActivity;
import wa.android.crm.activity.CRMSettingActivity;
import wa.android.crm.agentorder.activity.AgentOrderListActivity;
import wa.android.crm.attachment.LocalAttchmentActivity;
import wa.android.crm.forecast.activity.NumForecastActivity;
import wa.android.crm.forecast.activity.SucessForecastActivity;
import wa.android.crm.forecast.activity.TransForecastActivity;
import wa.android.crm.funl.activity.FunlActivity;
import wa.android.crm.inquire.activity.InvListActivity;
import wa.android.crm.miniemail.activity.MiniEmailListActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.opportunity.activity.BOObjectListActivity;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.schedule.activity.EventListActivity;
import wa.android.crm.surround.SurroundActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.UrlVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.dragablegrid.MenuItemVO;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.nc631.message.activity.NotifyMsgListActivity;
import wa.android.task.activity.V63TaskListGroupActivity;
import wa.android.uniteentrance.data.AppItemVO;
import wa.android.uniteentrance.util.AppJumpUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.ReportFormActivity;
import wa.android.yonyoucrm.adapter.HomeGridAdapter;
import wa.android.yonyoucrm.data.HomeHeaderDataProvider;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.fragment.Html5View;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;
import wa.android.yonyoucrm.salesplan.monthlyplan.activity.SalesMonthPlanActivity;
import wa.android.yonyoucrm.salesplan.monthlyplan.activity.SubStaffMonthPlanActivity;
import wa.android.yonyoucrm.salesplan.weekplan.activity.RegionSalesWeekPlanActivity;
import wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivity;
import wa.android.yonyoucrm.salesplan.weekplan.activity.StaffWeekPlanActivity;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.HeaderGridView;

/**
 * The grid registers this fragment as its click listener, so every tile tap comes in through
 * onItemClick.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final int ACTIVITY_REQUEST_SETTING= 1;
    /**
     * Value of msg.what that mhandler reads as a successful completion-rate reply; -1 is read as
     * an error whose obj holds the message text.
     */
    public static final int GET_COMPLETE_RATE_OK = 0;
    public static final int HANDLER_ACTIONLIST = 20;

    /**
     * Row adapter for the child-function picker dialog that itemClick opens; the picker's click
     * index is taken straight from the same list passed in here.
     */
    public static class ShowAdapter extends BaseAdapter {
        private ArrayList<FuncVO> data;
        public ShowAdapter(ArrayList<FuncVO> data) {
            super();
            this.data = data;

        }
        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Builds a fresh row on every call rather than reusing convertView: a horizontal,
         * vertically centred LinearLayout holding the function's icon and its name in dark 16sp
         * text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Context context = parent.getContext();
            FuncVO funcVO = data.get(position);

            LinearLayout l = new LinearLayout(context);
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setGravity(Gravity.CENTER_VERTICAL);
            ImageView imageView = new ImageView(context);
            TextView textView = new TextView(context);
            imageView.setImageDrawable(funcVO.getPic(context));
            textView.setText(funcVO.getName());
            textView.setTextSize(16.0f);
            textView.setTextColor(0xff1f1f1f);

            // 8dp between icon and text, turned into pixels by the screen density; at density 3.0
            // this is (int)(8 × 3.0) = 24px.
            textView.setPadding((int)(8.0f * context.getResources().getDisplayMetrics().density), 0, 0, 0);
            l.addView(imageView);
            l.addView(textView);

            // The same 8dp converted padding goes on all four sides of the row, so at density 2.0
            // every side gets 16px.
            l.setPadding((int)(8.0f * context.getResources().getDisplayMetrics().density), (int)(8.0f * context.getResources().getDisplayMetrics().density),
                    (int)(8.0f * context.getResources().getDisplayMetrics().density), (int)(8.0f * context.getResources().getDisplayMetrics().density));
            return l;
        }

    }
    /**
     * Created and shown in onCreateView before the data request starts; mhandler closes it when
     * any reply arrives.
     */
    private LoadingDialog dialog;
    /**
     * Runs on the main thread. It dismisses the loading dialog before looking at msg.what, so both
     * an error and a success end the loading state. It relies on dialog having been created in
     * onCreateView before the provider can post anything.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                // Error reply: the text in obj is toasted only when obj is present; with a null
                // obj the dialog simply closes.
                case -1:
                    if (msg.obj != null)
                        ToastUtil.toast(getActivity(), msg.obj.toString());
                    break;
                case HomeFragment.GET_COMPLETE_RATE_OK:
                    // The provider's map is stored unchecked as HashMap<String, String>;
                    // updateWebView reads its keys right away.
                    completeRate = (HashMap<String, String>) msg.obj;
                    updateWebView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Raw completion data as strings from the server; null until the first successful reply, and
     * replaced as a whole by each later one.
     */
    private HashMap<String, String> completeRate;

    private HomeHeaderDataProvider headerDataProvider;
    /**
     * Turns the counts in completeRate into two fractions. Example: curraddedcustnum "3" with
     * planaddcustnum "12" gives 3 / 12 = 0.25. A missing or zero plan value gives 0 instead of
     * dividing, so the current-count key only has to be present when its plan value is nonzero.
     */
    private void updateWebView() {
        if(completeRate.get("paramitemlist") != null){
            // This entry shares the string map but holds a list of maps, so the cast goes through
            // Object; each entry is matched on paramid "type" with paramvalue "month".
            ArrayList<HashMap> parlist = (ArrayList<HashMap>) (Object) completeRate.get("paramitemlist");
            for(HashMap map:parlist){
                if(map.get("paramid").equals("type") && map.get("paramvalue").equals("month")){

                }
            }
        }
        // Both parts are parsed with Float.parseFloat, so "0" and "0.0" both count as zero and
        // fall to the else branch.
        if (completeRate.get("planaddcustnum") != null && Float.parseFloat(completeRate.get("planaddcustnum")) != 0) {
            addCustomerRate = (Float.parseFloat(completeRate.get("curraddedcustnum"))) / Float.parseFloat(completeRate.get("planaddcustnum"));
        } else {
            addCustomerRate = 0;
        }

        if (completeRate.get("planvisitcustnum") != null && Float.parseFloat(completeRate.get("planvisitcustnum")) != 0) {
            // Same rule as above for visits: "5" completed of "20" planned gives 0.25.
            visitCustomerRate = (Float.parseFloat(completeRate.get("completedvisitcustnum"))) / Float.parseFloat(completeRate.get("planvisitcustnum"));
        } else{
            visitCustomerRate = 0;
        }
    }

    /**
     * Screen width in pixels, read once in onCreateView and handed to HomeGridAdapter.
     */
    private int width;
    /**
     * 0 until updateWebView runs on the first successful reply.
     */
    private float addCustomerRate = 0;
    private float visitCustomerRate = 0;
    private final static String url = "file:///android_asset/pie/pie/index.html";
    /**
     * Copy of the "main_list" functions in grid order. onItemClick looks a tile up by its position
     * here, and refreshGrid changes badges on these same objects before it refreshes the adapter.
     */
    private ArrayList<FuncVO> gridList;
    /**
     * One header page is built per entry whose URL list is present.
     */
    private ArrayList<FuncVO> headerList;
    private ViewPager homeHeader;
    private LayoutInflater inflater;
    public HomeGridAdapter homeGridAdapter;
    private View rootView;
    /**
     * Pages of the header ViewPager, filled by initHeaderView. HomeHeaderAdapter reads them by
     * position.
     */
    private ArrayList<View> viewList ;




    private WebView webView1;
    private WebView webView2;
    private Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            this.inflater = inflater;
            dialog = new LoadingDialog(getActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();

            viewList = new ArrayList<>();
            typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/System San Francisco Display Thin.ttf");
            // Inflated with no parent, so the framework attaches the returned root to the
            // container itself.
            rootView = inflater.inflate(R.layout.home_fragment, null);

            homeHeader = (ViewPager)rootView.findViewById(R.id.home_header);
            HeaderGridView gridView = (HeaderGridView)rootView.findViewById(R.id.grid);
            homeHeader.setFocusable(true);
            homeHeader.setFocusableInTouchMode(true);
            homeHeader.requestFocus();

            final ArrayList<FuncVO> funcList = FuncVO.getFuncList("main_list", getActivity());
            headerList = FuncVO.getFuncList("header_list", getActivity());

            gridList = new ArrayList<FuncVO>();

            // gridList is a separate list, but it holds the same FuncVO objects as funcList.
            for (FuncVO f : funcList) {
                gridList.add(f);
            }


            final DisplayMetrics metrics = new DisplayMetrics();
            // Reads the real display width so the grid adapter gets pixels rather than dp.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;

            homeGridAdapter = new HomeGridAdapter(gridList,getActivity(),width);

            gridView.setAdapter(homeGridAdapter);
            // The selector drawable gives grid items their pressed and selected look.
            gridView.setSelector(getResources().getDrawable(R.drawable.gpsbtn_selector));
            gridView.setOnItemClickListener(this);
            // Has to run after headerList is loaded, because it builds one page per header
            // function.
            initHeaderView();

            // The host activity is cast to BaseActivity, so any other host type throws
            // ClassCastException here. Replies come back through mhandler, which needs dialog to
            // exist already.
            headerDataProvider = new HomeHeaderDataProvider((BaseActivity)getActivity(),mhandler);
            headerDataProvider.getCompleteRateData();
        }
        return rootView;
    }


    /**
     * View.setBackground needs API 16, hence the annotation on this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initHeaderView(){
        homeHeader.setOffscreenPageLimit(0);
        // Clearing first keeps a second call from adding every page twice.
        this.viewList.clear();
        for(int i = 0; i < headerList.size(); i++ ) {
            List<UrlVO> urlVOs = headerList.get(i).getUrlVos();
            if (urlVOs != null){
                if(urlVOs.get(0)!=null){
                    UrlVO urlVO = urlVOs.get(0);
                    if (urlVO.getUrl().startsWith("h5+:")) {
                        // substring(4) drops the four characters "h5+:", so "h5+:abc" passes "abc"
                        // to the view.
                        Html5View html5View = new Html5View(getActivity(),urlVO.getUrl().substring(4));
                        viewList.add(html5View);
                        //h5控件

                    } else {
                        WebView view = new WebView(getActivity());
                        // A transparent background lets the fragment's own layout show behind the
                        // page.
                        view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        this.setWebViewConfig(view);
                        view.loadUrl(urlVO.getUrl());
                        viewList.add(view);
                    }
                }
            }
        }
        // The adapter is set only after viewList is complete, because getCount reads its size
        // directly.
        HomeHeaderAdapter headerAdapter = new HomeHeaderAdapter();
        homeHeader.setAdapter(headerAdapter);
    }

    /**
     * Serves views built ahead of time instead of making them on demand. instantiateItem adds the
     * stored view and returns that same view as the page key, which is why isViewFromObject can
     * compare by identity. destroyItem only detaches the view and keeps it in viewList, so a page
     * swiped back into range is re-added with what it had loaded.
     */
    class HomeHeaderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return HomeFragment.this.viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(HomeFragment.this.viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(HomeFragment.this.viewList.get(position));
            return HomeFragment.this.viewList.get(position);
        }

    }



    /**
     * Prepares a header WebView: no scrollbars, a fully transparent background, JavaScript and DOM
     * storage on, and cached copies preferred over the network even when stale
     * (LOAD_CACHE_ELSE_NETWORK). The page is scaled to fit its width and uses a software layer.
     */
    private void setWebViewConfig(WebView webView){
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
         webView.setBackgroundColor(Color.TRANSPARENT);
        // The background read here is the one set by setBackgroundColor on the line above, so it
        // exists when its alpha is set to 0.
        webView.getBackground().setAlpha(0);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setSupportZoom(true);
        // Returning false lets the WebView load links itself instead of handing them to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    /**
     * Dispatches a tapped function. A FunInfoVO carrying name, business type, code, organisation
     * id and window id is built first and passed to most screens. A non-empty first URL takes
     * priority and always returns after dispatch. Otherwise the code is tested in a fixed order,
     * and the final fallback shows the child functions or a generic object list.
     */
    public void itemClick(MenuItemVO item) {
        FuncVO func = (FuncVO)item;
        String orgid = Constants.getOrgId(getActivity());
        FunInfoVO funInfo = new FunInfoVO();
        funInfo.setName(func.getName());
        funInfo.setBnstype(func.getBnstype());
        funInfo.setFuncode(func.getCode());
        funInfo.setOrgid(orgid);
        funInfo.setWinid(func.getwInid());

        if ((func != null)) {
            // Only the first UrlVO counts; a missing, empty or blank-URL list falls through to the
            // code checks.
            if ((func.getUrlVos() != null) && func.getUrlVos().size() > 0) {
                UrlVO urlVO = func.getUrlVos().get(0);
                if(!TextUtils.isEmpty(urlVO.getUrl())){

                    // Exact package-style identifiers (see validationJumpApps) open another app
                    // through AppJumpUtil, built from the function's app item.
                    if (validationJumpApps(urlVO)) {
                        AppJumpUtil appJumpUtil = new AppJumpUtil(getActivity());
                        AppItemVO appItemVO = func.createAppItem();
                        appJumpUtil.jumpIntent(appItemVO);
                    } else if (urlVO.getUrl().trim().startsWith("h5+")) {
                        Intent intent = new Intent(getActivity(), Html5Activity.class);
                        SavedLoginConfig config = SavedLoginConfig.getInstance(getActivity());
                        // Functions whose code starts with MEXYWY also get the saved user name,
                        // password and organisation id as extras for the H5 page.
                        if(func.getCode().startsWith("MEXYWY")){
                            intent.putExtra("userName",config.getUserName());
                            intent.putExtra("passWord",config.getPassword());
                            intent.putExtra("orgnaztionIdentifier",orgid);
                        }
                        // A bare "h5+" means the page address comes from JSPagesManager, keyed by
                        // function code; when it has none, a short toast says the feature is not
                        // supported and nothing opens.
                        if (urlVO.getUrl().trim().equals("h5+")) {
                            if (JSPagesManager.getInstance(getActivity().getApplicationContext()).getUrl(func.getCode()) == null)
                                Toast.makeText(getActivity(), "不支持此功能", Toast.LENGTH_SHORT).show();
                            else {
                                intent.putExtra("url", JSPagesManager.getInstance(getActivity().getApplicationContext()).getUrl(func.getCode()));
                                startActivity(intent);
                            }
                        } else if (urlVO.getUrl().trim().startsWith("h5+:http")) {
                            String url = urlVO.getUrl().substring(4);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(getActivity(), WAWebViewActivity.class);

                        intent.putExtra("url",urlVO.getUrl());

                        // Only the five recognised param ids are copied as extras of the same
                        // name; any other id is ignored, and a null list adds nothing.
                        List<ParamItem> paramItems = func.getUrlVos().get(0).getParamItems();
                        if (paramItems != null) {
                            for (ParamItem paramItem : paramItems) {
                                if ("url_cache".equals(paramItem.getId())) {
                                    intent.putExtra("url_cache", paramItem.getValue());
                                }else if ("url_cookie".equals(paramItem.getId())) {
                                    intent.putExtra("url_cookie", paramItem.getValue());
                                }else if ("url_navbar".equals(paramItem.getId())) {
                                    intent.putExtra("url_navbar", paramItem.getValue());
                                }else if ("url_title".equals(paramItem.getId())) {
                                    intent.putExtra("url_title", paramItem.getValue());
                                }else if ("url_leftbtn".equals(paramItem.getId())) {
                                    intent.putExtra("url_leftbtn", paramItem.getValue());
                                }
                            }
                        }
                        startActivity(intent);
                    }
                    // Once a URL was handled, the code-based routing below is skipped.
                    return;
                }
            }
        }

        // Exact codes open MajorObjectListActivity with a fixed objectType: CA330002 "1", CA210002
        // "2", CA330200 "3", CA010008 "5"; CA211010 instead opens BOObjectListActivity with "4".
        if (func != null && func.getCode().equals("CA330002")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "1");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }else if (func != null && func.getCode().equals("CA210002")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "2");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }else if (func != null && func.getCode().equals("CA330200")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "3");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }else if (func != null && func.getCode().equals("CA211010")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "4");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    BOObjectListActivity.class);
            startActivity(intent);
        } else if (func != null && func.getCode().equals("CA010008")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "5");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        } else if ("M02".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),LocalAttchmentActivity.class);
            startActivity(intent);
        } else if (getResources().getString(R.string.message).equals(func.getName()) || "M01".equals(func
        .getCode())) {
            Intent intent = new Intent(getActivity(),NotifyMsgListActivity.class);
            startActivity(intent);

        } else if ("CA2120".equals(func.getCode())) {
            //根据code进行判断,
            ArrayList<FuncVO> childListOG = func.getChildList();
            // Child functions flagged as removed are left out, so the picker shows only those
            // still enabled.
            final ArrayList<FuncVO> childList = new ArrayList<FuncVO>();
            if(childListOG != null) {
                for (FuncVO fchild :
                        childListOG) {
                    if (!fchild.isRemoved()) {
                        childList.add(fchild);
                    }
                }
            }

            // With no enabled children, the set_in_setting string is toasted instead of opening a
            // dialog.
            if ( childList.size() > 0) {
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] items = new String[childList.size()];
                for (int i = 0; i < childList.size(); i++)
                    items[i] = childList.get(i).getName();
                // The picker is built from childList itself, so which is a direct index into it;
                // the chosen child goes back through itemClick and can itself open a URL, a screen
                // or another picker.
                builder.setAdapter(new ShowAdapter(childList), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FuncVO funcVO = childList.get(which);
                        itemClick(funcVO);
                    }
                });

                builder.show();
            }else{
                ToastUtil.toast(getActivity(),getResources().getString(R.string.set_in_setting));
            }
        } else if ("CA212010".equals(func.getCode())) {
            // The three forecast codes CA212010, CA212020 and CA212030 each open their own
            // forecast screen with funInfo.
            Intent intent = new Intent(getActivity(),SucessForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);

        } else if ("CA212020".equals(func.getCode())){
            Intent intent = new Intent(getActivity(),TransForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("CA212030".equals(func.getCode())){
            Intent intent = new Intent(getActivity(),NumForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("CA340011".equals(func.getCode()) || "CA341006".equals(func
                .getCode())) {
            // This screen gets the function info under the key "funInfoVO", not the "funInfo" used
            // by the other branches.
            Intent intent = new Intent(getActivity(),EventListActivity.class);
            intent.putExtra("funInfoVO", funInfo);
            startActivity(intent);
        } else if ("CA211040".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),FunlActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }else if ("M05".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),SurroundActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("M04".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),ActionTrackActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if (func != null && func.getCode().equals("CA402000")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "7");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }else if ("M06".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), AgentOrderListActivity.class);
            // A new FunInfoVO is filled with the fields copied one by one, leaving out subfields
            // not copied here.
            FunInfoVO funInfoVO = new FunInfoVO();
            funInfoVO.setBnstype(funInfo.getBnstype());
            funInfoVO.setFuncode(funInfo.getFuncode());
            funInfoVO.setName(funInfo.getName());
            funInfoVO.setOrgid(funInfo.getOrgid());
            funInfoVO.setSubbnstype(funInfo.getSubbnstype());
            funInfoVO.setWinid(funInfo.getWinid());
            intent.putExtra("funInfo", funInfoVO);
            startActivity(intent);
        } else if ("M07".equals(func.getCode())){
            Intent intent = new Intent(getActivity(), InvListActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("M08".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), MiniEmailListActivity.class);
            intent.putExtra("title", func.getName());
            startActivity(intent);
        } else if ( func != null && "CA213000".equals(func.getCode())) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "8");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        } else if ( func != null && "M10".equals(func.getCode())) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.setClass(getActivity(), V63TaskListGroupActivity.class);
            startActivity(intent);
        } else if ( func != null && "M16".equals(func.getCode())) {
            Intent intent = new Intent();
            // Like the M06 branch, but this copy also carries the id from getObjId and the type
            // from getTemplateType.
            FunInfoVO funInfoVO = new FunInfoVO();
            funInfoVO.setBnstype(funInfo.getBnstype());
            funInfoVO.setFuncode(funInfo.getFuncode());
            funInfoVO.setId(funInfo.getObjId());
            funInfoVO.setName(funInfo.getName());
            funInfoVO.setOrgid(funInfo.getOrgid());
            funInfoVO.setSubbnstype(funInfo.getSubbnstype());
            funInfoVO.setType(funInfo.getTemplateType());
            funInfoVO.setWinid(funInfo.getWinid());
            intent.putExtra("funInfo", funInfoVO);
            intent.setClass(getActivity(), PhoneBookListActivity.class);
            startActivity(intent);
        } else if (func != null && "CA333001".equals(func.getCode())) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "11");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }else if ("CA333002".equals(func.getCode())) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    SalesWeekPlanActivity.class);
            startActivity(intent);
        }else if ("M03".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), CRMSettingActivity.class);
            startActivity(intent);
        }else if (func.getCode().contains("RF")) {
            Intent intent = new Intent(getActivity(), ReportFormActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }else if (func.getCode().contains("CA333004")) {
            Intent intent = new Intent(getActivity(), StaffWeekPlanActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }else if (func.getCode().contains("CA333012")) {
            Intent intent = new Intent(getActivity(), SalesMonthPlanActivity.class);
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("title",func.getName());
            startActivity(intent);
        }else if (func.getCode().contains("CA333014")) {
            Intent intent = new Intent(getActivity(), SubStaffMonthPlanActivity.class);
            // CA333014 and CA333016 open the same monthly-plan screen, told apart only by role "1"
            // or "2".
            intent.putExtra("role", "1");
            intent.putExtra("funInfo",funInfo);
            intent.putExtra("title", func.getName());
            startActivity(intent);
        }else if (func.getCode().contains("CA333016")) {
            Intent intent = new Intent(getActivity(), SubStaffMonthPlanActivity.class);
            intent.putExtra("role","2");
            intent.putExtra("funInfo",funInfo);
            intent.putExtra("title",func.getName());
            startActivity(intent);
        }else if (func.getCode().contains("CA333006")) {
            Intent intent = new Intent(getActivity(),RegionSalesWeekPlanActivity.class);
            intent.putExtra("funInfo",funInfo);
            intent.putExtra("title", func.getName());
            startActivity(intent);
        }else if (func.getCode().startsWith("XLX")) {
            Intent intent = new Intent(getActivity(), MajorObjectListActivity.class);
            intent.putExtra("funInfo",funInfo);
            intent.putExtra("objectType", String.valueOf(10010));
            intent.putExtra("title",func.getName());
            startActivity(intent);
        }
        else {
            // Fallback for any other code: enabled children open the same picker as CA2120; with
            // none, a generic object list opens with objectType "6".
            ArrayList<FuncVO> childListOG = func.getChildList();
            final ArrayList<FuncVO> childList = new ArrayList<FuncVO>();
            if(childListOG != null) {
                for (FuncVO fchild :
                        childListOG) {
                    if (!fchild.isRemoved()) {
                        childList.add(fchild);
                    }
                }
            }

            if ( childList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] items = new String[childList.size()];
                for (int i = 0; i < childList.size(); i++)
                    items[i] = childList.get(i).getName();
                builder.setAdapter(new ShowAdapter(childList), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FuncVO funcVO = childList.get(which);
                        itemClick(funcVO);
                    }
                });

                builder.show();
            }else{
                Intent intent = new Intent();
                intent.putExtra("funInfo", funInfo);
                intent.putExtra("objectType", "6");
                intent.putExtra("title", func.getName());
                intent.setClass(getActivity(),
                        MajorObjectListActivity.class);
                startActivity(intent);
            }


        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position is used directly as an index into gridList.
        FuncVO func = gridList.get(position);
        itemClick(func);
    }

    /**
     * Each badge map is matched by its "code" against the grid functions, and its "count" becomes
     * that function's badge. The break means only the first tile with a matching code is updated.
     * Example: {code: "M01", count: "3"} puts "3" on the first M01 tile. The adapter is refreshed
     * even when the list is null or empty.
     */
    public void refreshGrid(ArrayList<Map<String, String>> badgeList) {
        if (badgeList != null && badgeList.size() > 0) {
            for (Map map : badgeList) {
                for (FuncVO funcVO : gridList) {
                    if (((String) map.get("code")).equals(funcVO
                            .getCode())) {
                        funcVO.setBadge((String)map.get("count"));
                        break;
                    }
                }
            }
        }
        homeGridAdapter.notifyDataSetChanged();


    }

    /**
     * Scans the action list carried under "actionList" and stores a "Y" preference for the types
     * "duplicatecheck" and "add". This method only ever writes "Y", never a "N".
     */
    private void actionsHandler(Map obj) {
        String s = (String) obj.get("objectName");
        BOActionList boActionList = (BOActionList) obj.get("actionList");
        List<BOAction> list = boActionList.getActionlist();
        for (BOAction boAction :
                list) {
            if (boAction.getType().equals("duplicatecheck")) {
                PreferencesUtil.writePreference(
                        getActivity(), "duplicatecheck",
                        "Y");
            } else if (boAction.getType().equals("add")) {
                PreferencesUtil.writePreference(
                        getActivity(), "add",
                        "Y");
            }
        }
        return;
    }

    /**
     * True only for an exact match with one of ten fixed package-style identifiers. The URL is not
     * trimmed here, unlike the h5+ checks, so a value with surrounding spaces does not match.
     */
    private boolean validationJumpApps(UrlVO urlVO) {
        if (urlVO.getUrl().equals("wa.android.app.task") ||
                urlVO.getUrl().equals("wa.android.app.customer") ||
                urlVO.getUrl().equals("wa.android.nc.salesorder") ||
                urlVO.getUrl().equals("wa.android.nc.availabilityinquire")
                || urlVO.getUrl().equals("wa.android.app.salesorder")
                ||urlVO.getUrl().equals("wa.android.crm")
                || urlVO.getUrl().equals("wa.android.module.nc631")
                || urlVO.getUrl().equals("wa.android.app.analysis")
                || urlVO.getUrl().equals("wa.android.app.dailyreport")
                || urlVO.getUrl().equals("wa.android.app.message")) {
            return true;
        }

        return false;
    }
}
