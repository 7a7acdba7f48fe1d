/*
 * Shows a pageable, searchable list of customer types, lets the user pick one, and returns it to
 * the caller as an activity result. onCreate builds a Handler, then initView wires the widgets and
 * initData sends the first CustomerActionProvider.getCustomerType request. Every later request
 * (typed search, history pick, pull refresh) goes through the same provider and handler. Replies
 * arrive as Messages whose what code selects the branch. The rows live in baseCustTypeList, which
 * the adapter and the click listeners share, while pageCount and condition decide which slice is
 * fetched and whether updateUI replaces or appends. Past search terms are kept in private
 * SharedPreferences as up to five numbered entries.
 */
package wa.android.crm.customer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.dialog.LoadingDialog;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.customer.adapter.CustomTypeAdapter;
import wa.android.crm.customer.data.BaseCustomTypeListVO;
import wa.android.crm.customer.data.BaseCustomTypeVO;
import wa.android.crm.customer.dataprovider.CustomerActionProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.listview.WALoadListView.OnRefreshListener;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

public class CustomerTypeListActivity extends V631BaseActivity{
	protected Button backButton,addButton;
	protected TextView titleText;
	protected WALoadListView staffListView;
	protected ListView historyListView;
	protected ArrayAdapter<String> listadapter;
	/**
	 * Backs listadapter, so it must be changed in place and followed by notifyDataSetChanged;
	 * ctrSearchEdit refills it.
	 */
	protected List<String> historyData = new ArrayList<String>();
	protected Handler handler;
	protected String url;
	protected EditText searchEditText;
	protected boolean isKeyUp = false;
	protected LoadingDialog progressDlg;
	protected LinearLayout noDataPanel;
	protected RelativeLayout dataPanel;
	/**
	 * Current search text sent with every list request; empty means no filter.
	 */
	protected String condition = "";
	protected  boolean issearchstate=false;
	protected View searchpanel;
	/**
	 * Start offset of the requested slice rather than a page number: 1 for the first slice, then
	 * 26, 51 and so on, with 25 rows per request.
	 */
	protected int pageCount=1;
	protected ImageView staffsearch_delete;
	protected boolean up=false;
	private CustomTypeAdapter adapter;
	/**
	 * Shared with CustomTypeAdapter, which is built on this same list, so updateUI mutates it in
	 * place.
	 */
	private List<BaseCustomTypeVO>baseCustTypeList=new ArrayList<BaseCustomTypeVO>();
	protected ArrayList<FunInfoVO> listf;
	private String objID,cusid;
	/**
	 * Id of the type chosen in the list; empty until a row is clicked, and the hidden confirm
	 * button refuses to submit while it is empty.
	 */
	private String baseclassid;
	/**
	 * The handler must exist before initView and initData, because initData sends a request that
	 * replies through it; initView must run first because initData shows progressDlg, which
	 * initView creates.
	 */
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custype_list);
		
    	handler = new Handler(){
    		
			public void handleMessage(Message msg) {
				
				// Codes: 0 carries list data, 3 reports a successful type change, 9 and 10 carry
				// an ExceptionEncapsulationVO whose first message is shown, and -10 is a network
				// error.
				switch (msg.what) {
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					listViewComplete();
					break;
				case 3:
					toastMsg(R.string.custmer_sueess);
					progressDlg.dismiss();
					// goDetail finishes the activity with result code 1, so nothing after a
					// successful change touches the list.
					goDetail();
					break;
				case 9:
					Map exceptionMap = (Map)msg.obj;
					ExceptionEncapsulationVO ex=(ExceptionEncapsulationVO) exceptionMap.get("exception");
					toastMsg(ex.getMessageList().get(0));
					listViewComplete();
					break;
				case 10:
					Map flagMap = (Map)msg.obj;
					ExceptionEncapsulationVO flagException=(ExceptionEncapsulationVO) flagMap.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
					listViewComplete();
					break;
				case -10:
					toastMsg(getResources().getString(R.string.net_error));
					listViewComplete();
					break;
				default:
					break;
				}
			}
			// Ends the pull-refresh state of the list and hides the dialog only if it is still up,
			// so branches that already dismissed it can call this too.
			private void listViewComplete(){
				staffListView.onRefreshComplete();
				if (progressDlg.isShowing()) {
					progressDlg.dismiss();
				}
			}
		};
		initView();
		initData();
	}
	/**
	 * Reads the caller's extras, then loads the first slice (offset 1, 25 rows) with no search
	 * condition.
	 */
	@SuppressWarnings("unchecked")
	private void initData(){
		Intent i=getIntent();
		listf=(ArrayList<FunInfoVO>) i.getSerializableExtra("funinfo");
		objID=i.getStringExtra("id");
		cusid=i.getStringExtra("cusid");
		// Cleared so the confirm button stays blocked until a row is picked.
		baseclassid="";
		progressDlg.show();
		CustomerActionProvider dp = new CustomerActionProvider(this, handler);
		dp.getCustomerType("", pageCount + "", "25", true, 0);
	}
	/**
	 * Handles code 0 replies. If the map has no basecustyplist entry nothing changes; a null inner
	 * list switches to the no-data view.
	 */
	@SuppressWarnings("unchecked")
	private void updateUI(Map map){
		if(map.get("basecustyplist")!=null){
			BaseCustomTypeListVO baseCustomTypeListVO=(BaseCustomTypeListVO) map.get("basecustyplist");
			if(baseCustomTypeListVO.getBasecustyplist()!=null){
				// The first slice replaces the rows, later slices append; for example, after a
				// down refresh pageCount is 26 and the new 25 rows are added after the first 25.
				if (pageCount == 1) {
					baseCustTypeList.clear();
				}
				baseCustTypeList.addAll(baseCustomTypeListVO.getBasecustyplist());
				
				// Pre-marks the row whose id matches the caller's cusid so the current type shows
				// as selected; only the first match is marked.
				if(!TextUtils.isEmpty(cusid)){
					for (BaseCustomTypeVO vo:baseCustTypeList) {
						if(cusid.equals(vo.getId())){
							vo.setIsclick(true);
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}else{
				showNoDataView();
			}
		}
	}
	
	protected void initView(){
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		progressDlg = new LoadingDialog(this);
		progressDlg.setMessage(getResources().getString(com.yonyou.utils.R.string.loading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		titleText = (TextView)findViewById(R.id.tasktitlepanel_titleTextView);
		titleText.setText(getResources().getString(R.string.customerNormalType));
		backButton = (Button)findViewById(R.id.tasktitlepanel_leftBtn);
		
		historyListView = (ListView) findViewById(R.id.custype_search_listview);		
		staffListView = (WALoadListView) findViewById(R.id.custype_listview);
		
		listadapter = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist, historyData);
		historyListView.setAdapter(listadapter);
		noDataPanel = (LinearLayout) findViewById(R.id.custype_list_nodataPanel);
		dataPanel=(RelativeLayout) findViewById(R.id.custype_list);
		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		searchEditText.setHint(getResources().getString(R.string.hint_search_Text));
		searchpanel=findViewById(R.id.layoutSearch_panel);
		
		addButton=(Button)findViewById(R.id.tasktitlepanel_rightBtn);
		
		// The confirm button is hidden, but its listener below still submits the chosen type
		// through changeCustomToOfficial when triggered.
		addButton.setBackgroundResource(0);
		addButton.setText(com.yonyou.utils.R.string.certain);
		addButton.setTextColor(Color.rgb(143, 143, 143));
		addButton.setVisibility(View.GONE);
		
		backButton.setBackgroundResource(0);
		backButton.setText(com.yonyou.utils.R.string.cancel);
		backButton.setTextColor(Color.rgb(143, 143, 143));
		backButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		
		addButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				if(!baseclassid.equals("")){
					progressDlg.show(false);
					CustomerActionProvider dp=new CustomerActionProvider(CustomerTypeListActivity.this, handler);
					dp.changeCustomToOfficial(objID, baseclassid, listf, getGpsInfo());
				}else{
					toastMsg(getResources().getString(R.string.selectCustomerType));
				}
			}
		});
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				ctrSearchEdit();
			}
		});

		searchEditText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ctrSearchEdit();
			}
		});
		final String allText = getResources().getString(com.yonyou.utils.R.string.all);

		searchEditText.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Runs only on key-down of Enter, D-pad down or button X with non-empty text;
					// every other key falls through untouched.
					if (((keyCode == KeyEvent.KEYCODE_ENTER)
							|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_BUTTON_X))
							&& !searchEditText.getText().toString().equals("")) {
						SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						// Rebuilds the saved history as a list of slots 1 to 5, with null for
						// missing slots.
						List<String> history = new ArrayList<String>();
						history.add(sharedPreferences.getString("1", null));
						history.add(sharedPreferences.getString("2", null));
						history.add(sharedPreferences.getString("3", null));
						history.add(sharedPreferences.getString("4", null));
						history.add(sharedPreferences.getString("5", null));

						condition = searchEditText.getText().toString();
						// Prepends the new term unless it equals the newest saved one, or the
						// history is empty and the term is the "all" label. For example, with
						// [a,b,c,d,e] saved and term x, the list becomes [x,a,b,c,d,e] and only
						// x,a,b,c,d are written back, so e drops out.
						if ((!condition.equals("") && (
								(null == history.get(0)) || !condition
								.equals(history.get(0)) ))&& (history.get(0)!=null || !condition
										.equals(allText)) ) {
							history.add(0, condition);
						}
						editor.clear();
						editor.putString("", allText);
						// Writing stops at the first null, so saved entries always fill slots 1
						// upward with no gaps.
						for (int i = 1; i <= 5 && history.get(i-1)!=null; i++) {
							editor.putString(Integer.valueOf(i).toString(),	history.get(i - 1));
						}
						editor.commit();
						staffListView.setVisibility(View.VISIBLE);
						historyListView.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						// Makes the next ctrSearchEdit call skip reopening the history panel once,
						// so the results stay visible after submitting.
						isKeyUp = true;
						searchOnKeyListener();
					}
					break;
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});	
		staffsearch_delete=(ImageView) findViewById(R.id.staffsearch_delete);
		staffsearch_delete.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				staffsearch_delete.setImageResource(R.drawable.search_delete_touch);
				String st = searchEditText.getText().toString();
				int end = st.length();
				// Text is cleared and the normal icon restored only when there is text; on an
				// empty field the pressed icon stays.
				if(end>0){
					searchEditText.setText("");
					staffsearch_delete.setImageResource(R.drawable.search_delete);
				}
			}
		});
		historyListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showStaffListview();
				// ctrSearchEdit always appends the "all" label as the last row, so any earlier row
				// is a saved term used as the new condition, while the last row reloads with an
				// empty condition.
				if((int)id<listadapter.getCount()-1){
					condition=listadapter.getItem((int)id);
					CustomerTypeListActivity.this.progressDlg.show();
					pageCount = 1;
					CustomerActionProvider dp = new CustomerActionProvider(CustomerTypeListActivity.this, handler);
					dp.getCustomerType(condition, pageCount + "", "25", true, 0);
				}else{
					CustomerTypeListActivity.this.progressDlg.show();
					pageCount = 1;
					CustomerActionProvider dp = new CustomerActionProvider(CustomerTypeListActivity.this, handler);
					dp.getCustomerType("", pageCount + "", "25", true, 0);
				}
			}

		});
		searchEditText.addTextChangedListener(textWatcher);
		adapter=new CustomTypeAdapter(this, baseCustTypeList);
		adapter.notifyDataSetChanged();
		
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single selection: the adapter drops earlier marks before this row is marked.
				adapter.clearClickStatus();
				baseCustTypeList.get((int) id).setIsclick(true);
				baseclassid=baseCustTypeList.get((int)id).getId();
				
				adapter.notifyDataSetChanged();
				Intent intent=new Intent();
				intent.putExtra("custype", baseCustTypeList.get((int)id));
				// Returns the chosen VO under custype with result code 33 and closes at once.
				setResult(33, intent);
				finish();
			}
			
		});
		staffListView.setOnRefreshListener(new OnRefreshListener() {

			// Pull-down reloads from offset 1, so updateUI replaces the rows.
			public void onUpRefresh() {
				CustomerTypeListActivity.this.progressDlg.show();
				pageCount = 1;
				CustomerActionProvider dp = new CustomerActionProvider(CustomerTypeListActivity.this, handler);
				dp.getCustomerType(condition, pageCount + "", "25", true, 0);
			}

			public void onDownRefresh() {
				CustomerTypeListActivity.this.progressDlg.show();
				// Advances the offset by one slice of 25, so updateUI appends.
				pageCount += 25;
				CustomerActionProvider dp = new CustomerActionProvider(CustomerTypeListActivity.this, handler);
				dp.getCustomerType(condition, pageCount + "", "25", true, 0);
			}

		});

	}
	
	/**
	 * Starts a fresh search with the typed condition from offset 1.
	 */
	private void searchOnKeyListener(){
		progressDlg.show();
		pageCount = 1;
		CustomerActionProvider dp = new CustomerActionProvider(this, handler);
		dp.getCustomerType(condition, pageCount + "", "25", true, 0);
	}
	
	/**
	 * On focus or click, shows the history panel filled from slots 1 to 5 plus a trailing "all"
	 * row, unless a search was just submitted; the flag is reset in both cases.
	 */
	private void ctrSearchEdit() {
		if (!isKeyUp) {
				if(noDataPanel.getVisibility() == View.VISIBLE){
					noDataPanel.setVisibility(View.GONE);
				}
				staffListView.setVisibility(View.GONE);
				historyListView.setVisibility(View.VISIBLE);
				historyData.clear();
				SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
				for (int i = 1; i <= 5; i++){
					String str = sharedPreferences.getString(Integer.valueOf(i).toString(), null);
					if (null != str)
						historyData.add(str);
				}
				historyData.add((String) getResources().getText(com.yonyou.utils.R.string.all));
				listadapter.notifyDataSetChanged();

		}
		isKeyUp = false;
	}
	
	protected void showStaffListview(){
		dataPanel.setVisibility(View.VISIBLE);
		staffListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
	}
	protected void showNoDataView(){
		historyListView.setVisibility(View.GONE);
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}
	/**
	 * Tells the caller that object objID was changed, using result code 1, then closes.
	 */
	private void goDetail() {
		Intent i=new Intent();
		i.putExtra("objectid", objID);
		i.putExtra("isofficial", "isofficial");
		setResult(1, i);
		finish();
	}
	private TextWatcher textWatcher = new TextWatcher() {// 搜索框内容变化时切换清除按钮的显示
		public void afterTextChanged(Editable s) {
			Log.d("TAG","afterTextChanged--------------->");
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			Log.d("TAG","beforeTextChanged--------------->");
		}
		// Reads the field itself rather than s; both hold the same text at this point.
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			Log.d("TAG","onTextChanged--------------->");

			String str = CustomerTypeListActivity.this.searchEditText.getText()
					.toString();
			if ((str != null) && (str.length() > 0))
				CustomerTypeListActivity.this.staffsearch_delete
						.setVisibility(View.VISIBLE);
			else
				CustomerTypeListActivity.this.staffsearch_delete
						.setVisibility(View.GONE);
		}
	};
}
