/*
 * Shows a paged list of CRM records of one kind and sends taps to detail screens and the add
 * button to a new-record form. The kind comes from the numeric objectType string in the launching
 * intent. Each server call goes through a provider object that is given the shared handler.
 * Replies come back as messages, and the what code decides whether the list, scheme buttons,
 * subtypes, errors or button permissions are updated. A normal list request sends condition
 * (search text), queryID (scheme), pageCount (start index) and paramitemlist (sort, filter and
 * newCondition items) together. In funnel mode (isFunl) data comes from getSFunlBnsOpList with the
 * stage extras instead, and the search box and right title button are hidden.
 */
package wa.android.crm.object.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.action.activity.ActionDetailActivity;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.action.adapter.ActionListAdapter;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FilterVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.SchemeVO;
import wa.android.crm.commonform.data.SortVO;
import wa.android.crm.contact.activity.ContactDetailActivity;
import wa.android.crm.contact.adapter.ContactListAdapter;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.customer.adapter.CustomerListAdapter;
import wa.android.crm.customerform.activity.CustomerFormDetailActivity;
import wa.android.crm.lead.activity.LeadDetailActivity;
import wa.android.crm.lead.adapter.LeadListAdapter;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.object.dataprovider.DuplicateCheckProvider;
import wa.android.crm.object.dataprovider.ObjectListProvider;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.crm.object.view.PersonnalScreeningView;
import wa.android.crm.opportunity.activity.BODetailActivity;
import wa.android.crm.opportunity.adapter.OpportunityListAdapter;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.receipt.activity.ReceiptDetailActivity;
import wa.android.crm.receipt.adapter.ReceiptListAdapter;
import wa.android.crm.serviceorder.activity.ServiceOrderDetailActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.crm.serviceorder.adapter.ServiceOrderListAdapter;
import wa.android.crm.workdiary.activity.WorkDiaryDetailActivity;
import wa.android.crm.workdiary.activity.WorkDiaryNewFormActivity;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AssistOrderDetailActivity;
import wa.android.yonyoucrm.adapter.AssistOrderAdapter;

/**
 * Adds the screening-panel callbacks to the base list screen; onResetFilterListener and
 * onSortAndFilterListener edit paramitemlist much as result codes 111 and 110 do in
 * onActivityResult.
 */
public class MajorObjectListActivity extends ObjectListActivity implements
		PersonnalScreeningView.onPersonnalScreeningListener {
	/**
	 * Sort and filter panel; it is made visible only when a scheme reply carried at least one sort
	 * or filter entry.
	 */
	protected PersonnalScreeningView mScreeningView;
	/**
	 * Records whether that reply had sort or filter entries, so hiddenHistoryRecord and
	 * ctrSearchEdit only touch the panel while it is in use.
	 */
	protected boolean mShowScreeningEnable;
	protected Button mScreeningBtn;

	/**
	 * Backing list handed to whichever adapter initViewByObjectType builds; updateList changes it
	 * in place and the adapter shows the rows after notifyDataSetChanged. Item taps index into it.
	 */
	protected List<MajorObjectVO> referList = new ArrayList<MajorObjectVO>();
	/**
	 * Funnel mode from the intent; switches loading to getSFunlBnsOpList.
	 */
	private boolean isFunl;
	/**
	 * Schemes from the latest scheme reply, offered by pickScheme.
	 */
	private List<SchemeVO> schemelist = new ArrayList<SchemeVO>();

	/**
	 * Start index of the next page, not a page number: 1 for the first page and raised by 25 on
	 * each load-more, giving 1, 26, 51 and so on. updateList compares it with 1 to decide between
	 * replacing and appending.
	 */
	private int pageCount = 1;
	/**
	 * Selected scheme id; "default" for the first load, emptied by free-text searches, history
	 * searches and newCondition requests.
	 */
	private String queryID = "";

	/**
	 * Extra request parameters from the intent, possibly null; sort, filter, userlist, account and
	 * newCondition items are added and removed here in place and sent with every list request.
	 */
	private List<ParamItem> paramitemlist;
	protected SchemeList mSchemeList;
	protected String objectName;
	/**
	 * Funnel request parameters, together with stageid and type below; read only when isFunl is
	 * set.
	 */
	private ArrayList<ParamItem> params;
	private String stageid;
	private String type;
	private String titleStr;
	/**
	 * Init-data action chosen by clickAddBtn and read by addNewObject.
	 */
	private String initActionType;
	/**
	 * Built per type in initViewByObjectType; stays null for a type that switch does not list.
	 */
	private BaseAdapter adapter;
	private ImageView noDataImg;
	private TextView noDataText;
	/**
	 * Shows the clear icon only while the search box holds text; the other two callbacks only log.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			String str = searchEditText.getText().toString();

			if (str != null && str.length() > 0) {
				staffsearch_delete.setVisibility(View.VISIBLE);
			} else {
				staffsearch_delete.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_objectlist);

		// 初始化变量
		Intent intent = getIntent();
		// isFunl is read first because initView, called below, hides the search box and right
		// button when it is set.
		isFunl = intent.getBooleanExtra("isFunl", false);

		if (isFunl) {
			initFunl();
		}

		// objectType must be a numeric string: getObjectNames, initViewByObjectType and the tap
		// and add paths all parse it with Integer.valueOf.
		objectType = intent.getStringExtra("objectType");
		funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
		paramitemlist = (List<ParamItem>) intent
				.getSerializableExtra("paramItemList");
		titleStr = intent.getStringExtra("title");

		// The panel reports back through this activity's onSortAndFilterListener and
		// onResetFilterListener.
		mScreeningView = (PersonnalScreeningView) findViewById(R.id.screening);
		mScreeningView.setOnScreeningListener(this);
		mScreeningView.setEnableHiddenView(true);
		mScreeningView.setEnableScreeningPanel(true);
		// Order matters: getObjectNames needs objectType, initView looks up noDataImg before
		// initViewByObjectType sets its image, and the handler must exist before
		// initMajorObjListView hands it to the first provider.
		getObjectNames();
		initView();
		initViewByObjectType();
		// Receives every provider reply; the progress indicator is hidden first, whatever the
		// code.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgress();
				switch (msg.what) {
				// Code -11 means no records at all.
				case -11:
					showNoDataView();
					listViewComplete();
					break;
				// Code 11 carries list data only, so the scheme buttons and screening panel are
				// left as they are.
				case 11:
					Map map11 = (Map) msg.obj;
					updateList(map11);
					listViewComplete();
					break;

				// Code 0 carries list data plus schemes, which storeSchemeList turns into shortcut
				// buttons and screening options.
				case 0:
					Map map = (Map) msg.obj;
					updateList(map);
					storeSchemeList(map);
					listViewComplete();
					break;
				// Code 1 is the subtype reply requested by clickAddBtn.
				case 1:
					Map map1 = (Map) msg.obj;
					updateSubType(map1);
					progressDlg.dismiss();

					break;
				// Codes 4 and 5 each show only the first message of their exception list.
				case 4:
					Map resultMap = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) resultMap
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					listViewComplete();
					break;
				case 5:
					resultMap = (Map) msg.obj;
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) resultMap
							.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
					listViewComplete();

					break;
				// Code 20 is the action-permission reply requested by DuplicateCheckProvider in
				// onCreate.
				case 20:
					Map action = (Map) msg.obj;
					actionsHandler(action);
					break;

				default:
					break;
				}
			}

			// Finishes a load: ends the refresh animation, redraws from referList and scrolls to
			// position pageCount, for example 26 after the first load-more. If dismissing the
			// dialog throws IllegalArgumentException, the dialog is shown again and the list and
			// schemes are requested once more with the current condition and scheme.
			private void listViewComplete() {
				staffListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				staffListView.setSelection(pageCount);
				if (progressDlg.isShowing()) {
					try {
						progressDlg.dismiss();
					} catch (IllegalArgumentException e) {
						Log.i("dialog", "the dialogdismiss failed.");
						progressDlg.show();
						ObjectListProvider rvr = new ObjectListProvider(
								MajorObjectListActivity.this, handler,
								objectType, funInfo);
						rvr.getObjectandSchemeList(condition, queryID, false,
								paramitemlist);
					}
				}
			}
		};
		initMajorObjListView();

		// 判断是否要显示查重按钮
		if (isFunl == false) {
			if ("11".equals(objectType)) {
				// 工作日志不请求按钮权限
			} else {
				// Outside funnel mode and for every type but 11, the code 20 reply decides whether
				// the duplicate check, add and card-scanning actions are enabled.
				DuplicateCheckProvider duplicateCheck = new DuplicateCheckProvider(
						MajorObjectListActivity.this, handler, objectType,
						funInfo);
				duplicateCheck.getObjectListActionList();
			}
		}
		if ("11".equals(objectType)) {
			// 工作日志的新增按钮默认显示
			findViewById(R.id.tasktitlepanel_rightBtn)
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the funnel query extras used by every getSFunlBnsOpList call; only run when isFunl is
	 * set, so these stay null otherwise.
	 */
	private void initFunl() {
		Intent i = getIntent();
		params = (ArrayList<ParamItem>) i.getSerializableExtra("params");
		stageid = i.getStringExtra("stageid");
		type = i.getStringExtra("type");
	}

	/**
	 * Enables title-bar actions from the server's action list. Each action's type is checked
	 * against all three cases, so one reply can turn on several buttons. Any exception inside the
	 * loop is printed and stops processing the remaining actions.
	 */
	@SuppressWarnings("unchecked")
	private void actionsHandler(Map action) {
		BOActionList resultActionList = (BOActionList) action.get("actionList");
		List<BOAction> actions;
		actions = resultActionList.getActionlist();
		try {
			for (BOAction bOAction : actions) {
				// Type 9 gets no duplicate check button even when the server offers the action.
				if (bOAction.getType().equals("duplicatecheck")) {
					if ("9".equals(objectType)) {
						// "9为协助单据"
					} else {
						// 显示查重按钮
						findViewById(R.id.tasktitlepanel_duplicateCheckBtn)
								.setVisibility(View.VISIBLE);
					}
				}
				if (bOAction.getType().equals("add")) {
					addButton.setVisibility(View.VISIBLE);
				}
				if (bOAction.getType().equals("cardScanning")) {// 名片扫描
					// Credentials are stored only on the first card-scanning reply: once
					// cardscanflag is written as Y, later replies leave the stored values
					// unchanged.
					String value = PreferencesUtil
							.readPreference(this, "cardscanflag");
					if (value.equals("")) {
						value = "Y";
						PreferencesUtil.writePreference(this, "cardscanflag",
								value);
						List<ParamItem> paramItemList;
						ParamItem item;
						paramItemList = bOAction.getParamitemlist();
						for (int i = 0; i < paramItemList.size(); i++) {
							item = paramItemList.get(i);
							if (item.getId().equals("camCardUserAndroid")) {
								PreferencesUtil.writePreference(this,
										"camCardUserAndroid", item.getValue());
							} else if (item.getId().equals("camCardKeyAndroid")) {
								PreferencesUtil.writePreference(this,
										"camCardKeyAndroid", item.getValue());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the base views are built, funnel mode hides the search box and the right title button.
	 */
	@Override
	protected void initView() {
		super.initView();
		noDataImg = (ImageView) findViewById(R.id.noDataImg);
		noDataText = (TextView) findViewById(R.id.noDataLabel);
		if (isFunl) {
			findViewById(R.id.staffsearch_editLayout).setVisibility(View.GONE);
			findViewById(R.id.tasktitlepanel_rightBtn).setVisibility(View.GONE);
		}

	}

	/**
	 * Chooses the row adapter and empty-state picture for objectType; all adapters share
	 * referList. Types 4, 6, 7, 8 and 10010 get no empty picture, and an unlisted type leaves
	 * adapter null.
	 */
	protected void initViewByObjectType() {
		titleText.setText(titleStr);
		switch (Integer.valueOf(objectType).intValue()) {
		case 1:
			adapter = new CustomerListAdapter(this, referList);
			noDataImg.setImageResource(R.drawable.bg_btn_customers_empty);
			break;
		case 10010: // 宽表单
		case 6:
			adapter = new CustomerListAdapter(this, referList);
			break;
		case 4:
			adapter = new OpportunityListAdapter(this, referList);
			break;
		case 3:
			adapter = new ContactListAdapter(this, referList);
			noDataImg.setImageResource(R.drawable.bg_btn_contacts_empty);
			break;
		case 2:
			adapter = new LeadListAdapter(this, referList);
			noDataImg.setImageResource(R.drawable.bg_btn_clues_empty);
			break;
		case 5:
			adapter = new ActionListAdapter(this, referList);
			noDataImg.setImageResource(R.drawable.bg_btn_activity_empty);
			break;
		case 8:
			adapter = new ReceiptListAdapter(this, referList);
			break;
		case 7:
			adapter = new ServiceOrderListAdapter(this, referList);
			break;
		case 9:
			adapter = new AssistOrderAdapter(this, referList);
			noDataImg.setImageResource(R.drawable.bg_btn_apply_empty);
			break;
		case 11:
			adapter = new CustomerListAdapter(this, referList);
			noDataImg.setImageResource(R.drawable.bg_btn_activity_empty);
			break;
		default:
			break;
		}
		noDataText.setText(getString(R.string.currentNoData));
	}

	/**
	 * Back with no repeat closes the screen; false is returned for every key, so no event is
	 * reported as consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Returns the pair [detail action, related-list action] sent to the detail screen as
	 * actiontype; type 10010 fills only the first slot and an unlisted type leaves both null.
	 */
	private String[] getObjDetailActionTypeByObjectType() {
		String[] objListActionType = { null, null };
		switch (Integer.valueOf(objectType).intValue()) {
		case 1:
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;
		case 2:
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";
			break;
		case 3:
			objListActionType[0] = "getContactorDetail";
			objListActionType[1] = "getContactorROList";
			break;
		case 4:
			objListActionType[0] = "getBOObjectDetail";
			objListActionType[1] = "getBORelateObjectList";
			break;
		case 5:
			objListActionType[0] = "getActionObjectDetail";
			objListActionType[1] = "getActionRelateObjectList";
			break;
		case 10010:
			objListActionType[0] = "getFormDetail";
			break;
		case 6:
			objListActionType[0] = "getCFormDetail";
			objListActionType[1] = "getCFormRelateObjectList";
			break;
		case 7:
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		case 8:
			objListActionType[0] = "getReceiptObjectDetail";
			objListActionType[1] = "getReceiptRelateObjectList";
			break;
		case 9:
			objListActionType[0] = "getAssistOrderDetail";
			objListActionType[1] = "getAssistOrderRelatedObjectList";
			break;
		case 11:
			objListActionType[0] = "getWorkDiaryDetail";
			objListActionType[1] = "getWorkDiaryRelateObjectList";
		default:
			break;
		}
		return objListActionType;
	}

	/**
	 * Attaches the adapter, wires the back button and item taps, and issues the first request with
	 * the progress dialog showing. Normal mode registers history taps, then asks for list and
	 * schemes with an empty condition under the "default" scheme; funnel mode asks for the funnel
	 * list starting at 1.
	 */
	protected void initMajorObjListView() {
		// 初始化列表
		staffListView.setAdapter(adapter);

		progressDlg.show();
		// 调用后台方法 获取需要显示的数据
		ObjectListProvider rvr = new ObjectListProvider(
				MajorObjectListActivity.this, handler, objectType, funInfo);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MajorObjectListActivity.this.finish();
			}
		});
		if (isFunl) {
			rvr.getSFunlBnsOpList(params, stageid, type, "1");
		} else {
			initHistoryListView();

			queryID = "default";
			rvr.getObjectandSchemeList("", queryID, paramitemlist);
		}

		// 列表单击事件
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int viewPosition,
					long id) {
				// The row id, not viewPosition, is used as the index into referList, so the
				// adapter's ids must match referList indexes.
				int position = (int) id;
				ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
				funinfoList.add(funInfo);
				Intent intent = new Intent();
				intent.putExtra("isFunl", isFunl);
				intent.putExtra("funinfo", funinfoList);
				intent.putExtra("id", referList.get(position).getId());
				intent.putExtra("actiontype",
						getObjDetailActionTypeByObjectType());
				intent.putExtra("objectType", objectType);
				intent.putExtra("titleStr", titleStr);
				// corpName is taken from the value of the row's first display item.
				intent.putExtra("corpName", referList.get(position)
						.getObjectListItemList().get(0).getValue());
				// A failure while reading the name is ignored and the extra is left unset.
				try {
					intent.putExtra("name", referList.get(position).getName());
				} catch (Exception e) {
				}
				// Type 5 opens NewActionDetailActivity here; an unlisted type leaves the intent
				// without a target class.
				switch (Integer.valueOf(objectType).intValue()) {
				case 1:
					intent.setClass(MajorObjectListActivity.this,
							CustomerDetailActivity.class);
					break;
				case 2:
					intent.setClass(MajorObjectListActivity.this,
							LeadDetailActivity.class);
					break;
				case 3:
					intent.setClass(MajorObjectListActivity.this,
							ContactDetailActivity.class);
					break;
				case 4:
					intent.setClass(MajorObjectListActivity.this,
							BODetailActivity.class);
					break;
				case 5:
					intent.setClass(MajorObjectListActivity.this,
							NewActionDetailActivity.class);
					break;
				case 10010:
				case 6:
					intent.setClass(MajorObjectListActivity.this,
							CustomerFormDetailActivity.class);
					break;
				case 7:
					intent.setClass(MajorObjectListActivity.this,
							ServiceOrderDetailActivity.class);
					break;
				case 8:
					intent.setClass(MajorObjectListActivity.this,
							ReceiptDetailActivity.class);
					break;
				case 9:
					intent.setClass(MajorObjectListActivity.this,
							AssistOrderDetailActivity.class);
					break;
				case 11:
					intent.setClass(MajorObjectListActivity.this,
							WorkDiaryDetailActivity.class);
					break;
				default:
					break;
				}
				// Request code 1 is sent, but onActivityResult switches on the result code the
				// detail screen returns.
				startActivityForResult(intent, 1);

			}
		});
	}

	/**
	 * Runs a search from a tapped history entry. Every entry except the last becomes the search
	 * condition; the last entry clears the condition, so the list reloads unfiltered. Either way
	 * paging restarts at 1 and the scheme is cleared.
	 */
	private void initHistoryListView() {
		historyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						// false sets any existing newCondition item to N and removes sort, filter
						// and userlist items before the request.
						checkAndSetNewConditionForRequest(false);
						hiddenHistoryRecord();
						showStaffListview();
						if ((int) id < listadapter.getCount() - 1) {
							condition = listadapter.getItem((int) id);

							progressDlg.show();
							pageCount = 1;
							queryID = "";
							ObjectListProvider rvr = new ObjectListProvider(
									MajorObjectListActivity.this, handler,
									objectType, funInfo);
							rvr.getObjectList(condition, queryID, "" + pageCount,
									paramitemlist);
						} else {
							condition = "";
							progressDlg.show();
							pageCount = 1;
							queryID = "";
							ObjectListProvider rvr = new ObjectListProvider(
									MajorObjectListActivity.this, handler,
									objectType, funInfo);
							rvr.getObjectList(condition, queryID, "" + pageCount,
									paramitemlist);

						}
						// The box is refilled afterwards so it shows the chosen entry, or is
						// emptied for the last entry.
						searchEditText.setText(condition);

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// toggleSoftInput flips the keyboard's current state rather than forcing
						// it hidden.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
	}

	/**
	 * 更新列表
	 * 
	 * @param map
	 */

	@SuppressWarnings("null")
	private void updateList(Map map) {

		// Merges one reply page into referList. If the list is missing or empty, a first-page
		// reply clears the rows and shows the empty view, and a later page shows it only when
		// nothing is loaded yet. Otherwise load-more is just turned off. With 60 records, the
		// batches are 25, 25 and 10, and the third batch turns load-more off.
		searchState.setVisibility(View.GONE);

		MajorObjectList objectList = (MajorObjectList) map.get("formlistdata");
		if (objectList == null) {
			if (pageCount == 1) {
				referList.clear();
				showNoDataView();
			} else if(referList.size() == 0 ){
				showNoDataView();
			} else {
				staffListView.setCanLoad(false);
			}
			return;
		}
		if (objectList.getMajorObjectVOList() == null
				|| objectList.getMajorObjectVOList().size() == 0) {
			if (pageCount == 1) {
				referList.clear();
				showNoDataView();
			} else if(referList.size() == 0 ){
				showNoDataView();
			} else {
				staffListView.setCanLoad(false);
			}
			return;
		}
		// initData re-attaches the adapter and the paging listener on every non-empty reply.
		initData();
		List<MajorObjectVO> batch = objectList.getMajorObjectVOList();
		// Only a first-page reply replaces the rows; later pages append.
		if (pageCount == 1) {
			referList.clear();
		}
		referList.addAll(batch);
		// 25 matches the step onDownRefresh adds to pageCount.
		if (batch.size() < 25) {
			staffListView.setCanLoad(false);
		} else {
			staffListView.setCanLoad(true);
		}
		// Restores the list if an earlier reply had switched to the empty view.
		if (staffListView.getVisibility() != View.VISIBLE) {
			staffListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		}

	}

	/**
	 * Pull-down restarts at 1 and load-more asks for the next start index. Both use the current
	 * condition, scheme and parameters, or the funnel extras in funnel mode.
	 */
	private void initData() {
		// 初始化列表
		staffListView.setAdapter(adapter);
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				// 调用后台方法 获取需要显示的数据
				ObjectListProvider rvr = new ObjectListProvider(
						MajorObjectListActivity.this, handler, objectType,
						funInfo);
				pageCount = 1;
				if (isFunl) {
					rvr.getSFunlBnsOpList(params, stageid, type, "1");
				} else {
					rvr.getObjectList(condition, queryID, "" + pageCount,
							paramitemlist);
				}

			}

			@Override
			public void onDownRefresh() {
				// Advances the start index before the request, for example from 26 to 51;
				// updateList then appends because pageCount is no longer 1.
				pageCount = pageCount + 25;
				ObjectListProvider rvr = new ObjectListProvider(
						MajorObjectListActivity.this, handler, objectType,
						funInfo);
				if (isFunl) {
					rvr.getSFunlBnsOpList(params, stageid, type, ""
							+ pageCount);
				} else {
					rvr.getObjectList(condition, queryID, "" + pageCount,
							paramitemlist);
				}
			}
		});
	}

	/**
	 * Called for code 0 replies. The first call, detected by listadapter still being null, builds
	 * the search history list and the search box listeners. Every call then rebuilds the scheme
	 * buttons and screening panel from the reply's schemelist.
	 */
	private void storeSchemeList(Map map) {
		if (listadapter == null) {
			listadapter = new ArrayAdapter<String>(getBaseContext(),
					R.layout.layout_searchhistorylist, historyData);
			historyListView.setAdapter(listadapter);
			initSearchHistory();
			initHistoryListView();
			searchEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								ctrSearchEdit();
						}
					});
			searchEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ctrSearchEdit();
				}
			});

			searchEditText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:

						// Enter, D-pad down or search on key-down runs searchBtnClick only when
						// the box is not empty; returning false lets the key reach the box as
						// well.
						if ((keyCode == KeyEvent.KEYCODE_ENTER)
								|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
								|| (keyCode == KeyEvent.KEYCODE_SEARCH)) {
							if (searchEditText.getText().toString().equals("")) {
							} else {
								searchBtnClick();
							}

						}
						break;
					}
					return false;
				}
			});

			staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);
			// Clear icon: shows its pressed image, then empties the box and restores the normal
			// image when there was text.
			staffsearch_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					staffsearch_delete
							.setImageResource(R.drawable.search_delete_touch);
					String str = searchEditText.getText().toString();
					int end = str.length();
					if (end > 0) {
						searchEditText.setText("");
						staffsearch_delete
								.setImageResource(R.drawable.search_delete);
					}

				}
			});
		}
		searchEditText.addTextChangedListener(textWatcher);
		SchemeList schemelisttmp = (SchemeList) map.get("schemelist");
		if (schemelisttmp != null) {
			// schemelist is replaced whenever the reply carries a SchemeList object, even if its
			// inner list is null or empty.
			schemelist = schemelisttmp.getSchemeList();
			if (schemelist != null && schemelist.size() > 0) {

				// Errors while inflating or adding buttons are swallowed, leaving the buttons
				// added before the failure.
				try {
					shortcutLl.setVisibility(View.VISIBLE);
					shortcutLl.removeAllViews();

					// 8 dp converted to pixels for button spacing; at density 2.0 it is 16 px.
					shortcutLl.setmVerticalSpacing((int) (getResources()
							.getDisplayMetrics().density * 8));
					shortcutLl.setmHorizontalSpacing((int) (getResources()
							.getDisplayMetrics().density * 8));

					for (final SchemeVO scheme : schemelisttmp.getSchemeList()) {
						Button view = (Button) View.inflate(this,
								R.layout.bolist_search_button, null);

						view.setText(scheme.getName());
						// The tag holds the scheme id, read back as queryID when the button is
						// tapped.
						view.setTag(scheme.getId());
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A scheme tap drops sort and filter items, empties the search
								// text and condition, and restarts paging at 1 under that scheme.
								checkAndSetNewConditionForRequest(false);
								hiddenHistoryRecord();
								showStaffListview();

								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(),
										0); // 强制隐藏键盘

								showProgress();
								pageCount = 1;
								searchEditText.setText("");
								queryID = v.getTag().toString();
								condition = "";
								ObjectListProvider rvr = new ObjectListProvider(
										MajorObjectListActivity.this, handler,
										objectType, funInfo);
								rvr.getObjectList("", v.getTag().toString(), ""
										+ pageCount, paramitemlist);
							}
						});
						shortcutLl.addView(view);
					}
				} catch (Exception e) {
				}
			} else {
				// With no schemes, both the button strip and its label are hidden.
				shortcutLl.setVisibility(View.GONE);
				text_kuaijie.setVisibility(View.GONE);
			}
			List<SortVO> sortlist = schemelisttmp.getSortlist();
			List<FilterVO> filterlist = schemelisttmp.getFilterlist();
			if (mScreeningView != null) {
				// The panel appears only if the reply has at least one sort or filter entry;
				// funInfo must be non-null here.
				if ((sortlist != null && sortlist.size() > 0)
						|| (filterlist != null && filterlist.size() > 0)) {

					mShowScreeningEnable = true;
					mScreeningView.setVisibility(View.VISIBLE);
					mScreeningView.initData(schemelisttmp);
					mScreeningView.setFunCode(funInfo.getFuncode());
				} else {

					mShowScreeningEnable = false;
					mScreeningView.setVisibility(View.GONE);

				}
			}

		}
	}

	/**
	 * Runs a free-text search with the current condition: sort and filter items are dropped, the
	 * scheme is cleared and paging restarts at 1.
	 */
	@Override
	protected void searchOnKeyListener() {
		checkAndSetNewConditionForRequest(false);
		hiddenHistoryRecord();
		progressDlg.show();
		pageCount = 1;
		queryID = "";
		ObjectListProvider rvr = new ObjectListProvider(
				MajorObjectListActivity.this, handler, objectType, funInfo);
		rvr.getObjectList(condition, queryID, "" + pageCount, paramitemlist);

	}

	/**
	 * Handles the subtype reply. One subtype is applied directly. Several are offered in a dialog,
	 * where a choice applies that subtype and cancel adds nothing. With no subtypes, activities
	 * (type 5) continue with an empty subtype and other types show a message.
	 */
	@SuppressWarnings("unchecked")
	private void updateSubType(Map map) {
		SubBnsTypeListVO subTypeList = (SubBnsTypeListVO) map.get("subbnstypelist");
		if (subTypeList != null) {
			if (subTypeList.getList() != null && subTypeList.getList().size() > 0) {
				final List<SubBnsTypeVO> list = subTypeList.getList();
				int size = list.size();
				if (size == 1) {
					String subbnstype = list.get(0).getId();
					funInfo.setSubbnstype(subbnstype);
					addObject();
				} else {
					String[] arr = new String[size];
					// Dialog items keep list order, so the chosen index maps straight back into
					// list.
					for (int i = 0; i < size; i++) {
						arr[i] = list.get(i).getName();
					}
					new AlertDialog.Builder(this)
							.setTitle(R.string.pub_obj_subbnstype)
							.setItems(arr,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String subbnstype = list.get(which)
													.getId();
											funInfo.setSubbnstype(subbnstype);
											addObject();
										}
									})
							.setNegativeButton(getString(com.yonyou.utils.R.string.cancel), null)
							.show();
				}

				return;
			}

		}
		if ("5".equals(objectType)) {
			funInfo.setSubbnstype("");
			addObject();
		} else {
			toastMsg(getResources().getString(R.string.getNoBusinessType));
		}

	}

	@Override
	protected void clickAddBtn() {
		// objectName and initActionType set here are read later by addNewObject, which runs either
		// directly or after the subtype reply arrives as code 1.
		switch (Integer.valueOf(objectType).intValue()) {
		case 1:
			objectName = "Customer";
			initActionType = "getCustomerObjectInitData";
			break;
		case 2:
			objectName = "Lead";
			initActionType = "getLeadObjectInitData";
			break;
		case 3:
			objectName = "Contact";
			initActionType = "getContactorOInit";
			break;
		case 4:
			objectName = "Bnsopportunity";
			initActionType = "getBOObjectInitData";
			break;
		case 5:
			objectName = "Action";
			initActionType = "getActionObjectInitData";
			break;
		case 10010:
			objectName = "XLXForm";// 宽表单
			initActionType = "getFormInitData";
			break;
		case 6:
			objectName = "CForm";
			initActionType = "getCFormInitData";
			break;
		case 7:
			objectName = "ServiceOrder";
			initActionType = "getSeviceOrderInitData";
			break;
		case 8:
			objectName = "ReceiptOrder";
			initActionType = "getReceiptObjectInitData";
			break;
		case 9:
			objectName = "AssistOrder";
			initActionType = "getAssistOrderObjectInitData";
			break;
		case 11:
			objectName = "WorkDiary";
			initActionType = "getWorkDiaryInitData";
			break;
		default:
			break;
		}
		// Types 6, 11 and 10010 skip the subtype lookup and start with an empty subtype; the rest
		// ask the server, and the code 1 reply goes to updateSubType.
		if (Integer.valueOf(objectType).intValue() == 6
				|| Integer.valueOf(objectType).intValue() == 11
				|| Integer.valueOf(objectType).intValue() == 10010) {
			funInfo.setSubbnstype("");
			addObject();
		} else {
			progressDlg.show();
			SubBnsTypeProvider subProvider = new SubBnsTypeProvider(this,
					handler);
			subProvider.getSubBnsType(funInfo.getOrgid(), funInfo.getFuncode(),
					funInfo.getBnstype(), funInfo.getWinid(), objectName);
		}
	}

	/**
	 * Brings the screening panel back after the base screen hides the history, but only when the
	 * last scheme reply enabled it.
	 */
	@Override
	protected void hiddenHistoryRecord() {
		super.hiddenHistoryRecord();
		if (mScreeningView != null && mShowScreeningEnable == true) {
			mScreeningView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
	 * so 5 px.
	 */
	private int dip2px(int dpValue) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		return (int) (dpValue * displaysMetrics.density + 0.5f);
	}

	/**
	 * With true, it makes sure an item newCondition=Y exists, creating paramitemlist if needed,
	 * and clears the search text, condition and scheme. With false, it sets an existing item to N
	 * without adding one, then strips sort, filter and userlist items through
	 * resetSortAndFilterCondition.
	 */
	private void checkAndSetNewConditionForRequest(boolean bIsSet) {
		if (paramitemlist != null) {
			ParamItem bFindItem = null;
			// Only the first item with that id is changed.
			for (ParamItem aParamItem : paramitemlist) {
				if (aParamItem.getId().equals("newCondition")) {
					bFindItem = aParamItem;
					break;
				}
			}
			if (bFindItem == null) {
				if (bIsSet == true) {
					bFindItem = new ParamItem();
					bFindItem.setId("newCondition");
					bFindItem.setValue("Y");
					paramitemlist.add(bFindItem);
				}
			} else {
				bFindItem.setValue((bIsSet == true) ? "Y" : "N");
			}
		} else {
			if (bIsSet == true) {
				paramitemlist = new ArrayList<ParamItem>();
				ParamItem bFindItem = new ParamItem();
				bFindItem.setId("newCondition");
				bFindItem.setValue("Y");
				paramitemlist.add(bFindItem);
			}
		}

		if (bIsSet == true) {
			searchEditText.setText("");
			condition = "";
			queryID = "";
		} else {
			resetSortAndFilterCondition();
		}
	}

	/**
	 * Collapses the screening menu, if in use, before the base screen starts search editing.
	 */
	@Override
	protected void ctrSearchEdit() {
		if (mScreeningView != null && mShowScreeningEnable == true) {
			mScreeningView.resetScreeningMenu();
		}

		super.ctrSearchEdit();

	}

	/**
	 * Sets objectName for customers, leads and contacts only; other types keep it unset until
	 * clickAddBtn assigns one.
	 */
	public void getObjectNames() {
		switch (Integer.valueOf(objectType).intValue()) {
		case 1:
			objectName = "Customer";
			break;
		case 2:
			objectName = "Lead";
			break;
		case 3:
			objectName = "Contact";
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the duplicate check screen with the function info and whichever objectName
	 * getObjectNames or the last add press set.
	 */
	@Override
	protected void clickDuplicateCheckButton() {

		Intent intent = new Intent();
		intent.putExtra("funInfo", funInfo);

		intent.putExtra("objectName", objectName);
		intent.setClass(this, DuplicateCheckActivity.class);
		startActivity(intent);
	}

	/**
	 * Checks the local draft cache before opening a new-record form. Drafts are looked up under a
	 * form activity's class name: customer, work diary and service order forms by type, and the
	 * customer form for every other type. A draft matches when its key equals objectType, funcode,
	 * bnstype and subbnstype joined by underscores, with nulls as empty; type 1, funcode F01, no
	 * bnstype and subtype S give 1_F01__S.
	 */
	private void addObject() {
		Map<String, List<DataItem>> mapData = LocalStorageUtil
				.getDataFromCache(this);
		List<DataItem> list = new ArrayList<DataItem>();
		switch (objectType) {
		case "1":
			list = mapData.get("wa.android.crm.customer.activity.CustomerNewFormActivity");
			break;
		case "11":
			list = mapData.get("wa.android.crm.workdiary.activity.WorkDiaryNewFormActivity");
			break;
		case "7":
			list = mapData.get("wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity");
			break;
		default:
			list = mapData.get("wa.android.crm.customer.activity.CustomerNewFormActivity");
			break;
		}
		if (list == null) {
			list = new ArrayList<DataItem>();
		}
		for (final DataItem d : list) {
			String key = d.getItemKey();
			final String curKey = objectType
					+ "_"
					+ funInfo.getFuncode()
					+
					"_"
					+ (funInfo.getBnstype() == null ? ""
							: funInfo.getBnstype())
					+ "_"
					+ (funInfo.getSubbnstype() == null ? ""
							: funInfo.getSubbnstype());
			// Returning here stops addNewObject from also being called while the draft prompt is
			// open.
			if (key.equals(curKey)) {
				// The button labelled 确定 resumes the matching draft through sendData; the one
				// labelled 取消 starts a blank form.
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("有暂存数据，是否继续?")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										LocalStorageUtil.sendData(
												MajorObjectListActivity.this, d);
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										addNewObject();
									}
								}).show();
				return;
			}
		}
		// No draft matched, so the blank form opens at once.
		addNewObject();
	}

	/**
	 * Builds the request handed to the form screen. It holds a template action chosen by type
	 * (assist order, work diary, wide form or the general one), followed by the init-data action
	 * picked in clickAddBtn. Both carry funInfo with template type 1. objectName picks the form
	 * activity, so clickAddBtn must have set it. Service orders and work diaries have their own
	 * forms, and other types use the customer form.
	 */
	private void addNewObject() {
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO ta = new TemplateActionVO();
		if ("9".equals(objectType)) {
			ta.setActionType("getAssistOrderTemplate");
		} else if ("11".equals(objectType)) {
			ta.setActionType("getWorkDiaryTemplate");
		} else if ("10010".equals(objectType)) {
			ta.setActionType("getFormTemplate");
		} else {
			ta.setActionType("getTemplate");
		}
		ta.setObjecttype(objectName);
		ta.setFunInfo(funInfo);
		funInfo.setTemplateType("1");
		templatevo.addAction(ta);

		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(funInfo);
		ia.setId("");
		ia.setActionType(initActionType);
		templatevo.addAction(ia);

		Intent intent = new Intent();
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", titleStr);

		intent.putExtra("isedit", false);
		// 传递objectType
		intent.putExtra("objectType", objectType);
		intent.putExtra("objectid", "");
		if (objectName.equals("ServiceOrder")) {
			intent.setClass(this, ServiceOrderNewFormActivity.class);
		} else if (objectName.equals("WorkDiary")) {
			intent.setClass(this, WorkDiaryNewFormActivity.class);
		} else {
			intent.setClass(this, CustomerNewFormActivity.class);
		}
		startActivityForResult(intent, 8);
	}

	/**
	 * Lists the cached schemes. Picking one keeps the current text condition, shows the scheme
	 * name and reloads from start index 1 under that scheme. With no schemes, a message is shown
	 * instead.
	 */
	@Override
	protected void pickScheme() {
		if (schemelist != null && schemelist.size() > 0) {
			List<String> strList = new ArrayList<String>();
			for (SchemeVO schemeVO : schemelist) {
				strList.add(schemeVO.getName());
			}
			String[] strArray = new String[strList.size()];
			strList.toArray(strArray);
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.pickScheme))
					.setItems(strArray, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							queryID = schemelist.get(which).getId();
							schemeShowText.setText(schemelist.get(which)
									.getName());
							progressDlg.show();
							pageCount = 1;
							ObjectListProvider rvr = new ObjectListProvider(
									MajorObjectListActivity.this, handler,
									objectType, funInfo);
							rvr.getObjectList(condition, queryID,
									"" + pageCount, paramitemlist);
						}
					})
					.setNegativeButton(getString(com.yonyou.utils.R.string.cancel), null).show();
		} else {
			toastMsg(getString(R.string.noSearchSuggestion));
		}
	}

	/**
	 * Resets scheme, condition and paging start without issuing a request.
	 */
	@Override
	protected void switchSearchMode(String type) {
		queryID = "";
		condition = "";
		pageCount = 1;
		if (type.equals("1")) {
		}
	}

	/**
	 * Acts on the result code set by the child screen, not on the request code. 1 reloads list and
	 * schemes. 2 opens the detail screen for the returned id and reloads. 110 applies a sort or
	 * filter result, and 111 may drop filter items. The screening panel receives every result
	 * afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {// resultCode为回传的标记
		case 1:
			pageCount = 1;
			progressDlg.show();
			ObjectListProvider rvr = new ObjectListProvider(
					MajorObjectListActivity.this, handler, objectType, funInfo);
			rvr.getObjectandSchemeList(condition, queryID, false, paramitemlist);
			break;
		case 2:
			// Code 2 overwrites isFunl with the child's value, false when absent; data must be
			// non-null for this branch.
			isFunl = data.getBooleanExtra("isFunl", false);
			String objectid = data.getStringExtra("id");
			String[] actionType = data.getStringArrayExtra("actiontype");
			ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
			funinfoList.add(funInfo);
			Intent intent = new Intent();
			intent.putExtra("titleStr", titleStr);
			intent.putExtra("funinfo", funinfoList);
			intent.putExtra("id", objectid);
			intent.putExtra("actiontype", actionType);
			intent.putExtra("objectType", objectType);
			// getDetailClass maps type 5 to ActionDetailActivity, unlike the list tap, which opens
			// NewActionDetailActivity.
			intent.setClass(this, getDetailClass(objectType));
			startActivityForResult(intent, 8);
			progressDlg.show();
			ObjectListProvider rvr1 = new ObjectListProvider(
					MajorObjectListActivity.this, handler, objectType, funInfo);
			rvr1.getObjectandSchemeList(condition, queryID, false, paramitemlist);
			break;
		case 110:// 排序与筛选
			String screeningType = data.getStringExtra("screeningtype");
			List<ParamItem> aParamItemList = (List<ParamItem>) data
					.getSerializableExtra("paramitemlist");

			// 先删除
			if (paramitemlist != null) {
				// Removes only the group being replaced: filter and userlist for a filter result,
				// sort for a sort result. Items are collected first and removed afterwards, so the
				// list is not changed while it is iterated.
				List<ParamItem> tempParams = new ArrayList<ParamItem>();
				for (ParamItem item : paramitemlist) {
					if (("filter".equals(item.getId()) || "userlist"
							.equals(item.getId())) && "filter".equals(screeningType)) {
						tempParams.add(item);
					} else if ("sort".equals(item.getId())
							&& "sort".equals(screeningType)) {
						tempParams.add(item);
					}
				}
				for (ParamItem item : tempParams) {
					paramitemlist.remove(item);
				}
			}

			// 添加新的筛选条件
			if (aParamItemList != null) {
				// Each new item updates an existing item with the same id or is appended, creating
				// paramitemlist if it was null.
				for (ParamItem newItem : aParamItemList) {
					ParamItem oldItem = getSortAndFilterConditionItem(newItem
							.getId());
					if (oldItem != null) {
						oldItem.setValue(newItem.getValue());
					} else {
						if (paramitemlist == null) {
							paramitemlist = new ArrayList<ParamItem>();
						}
						paramitemlist.add(newItem);
					}
				}
			}

			progressDlg.show();
			// Called after merging so the request carries newCondition=Y; it also clears the text
			// condition and scheme, so the reload applies only the parameters.
			checkAndSetNewConditionForRequest(true);
			pageCount = 1;
			ObjectListProvider rvr2 = new ObjectListProvider(
					MajorObjectListActivity.this, handler, objectType, funInfo);
			rvr2.getObjectList(condition, queryID, "" + pageCount, paramitemlist);
			break;
		case 111:
			boolean isResetFilter = data.getBooleanExtra("isresetfilter", false);
			// Only filter and userlist items are removed, and no reload is started here.
			if (isResetFilter && paramitemlist != null) {
				List<ParamItem> tempParams = new ArrayList<ParamItem>();
				for (ParamItem item : paramitemlist) {
					if ("filter".equals(item.getId())
							|| "userlist".equals(item.getId())) {
						tempParams.add(item);
					}
				}
				for (ParamItem item : tempParams) {
					paramitemlist.remove(item);
				}
			}
			break;
		}
		if (mScreeningView != null) {
			mScreeningView.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 按对象类型取得详情页面
	@SuppressWarnings("rawtypes")
	private Class getDetailClass(String objectType) {
		// Maps objectType to its detail screen; an unlisted type gives null.
		Class objListActionType = null;
		switch (Integer.valueOf(objectType).intValue()) {
		// 1为客户，2为线索，3为关系人，4为商机，5为活动
		case 1:
			objListActionType = CustomerDetailActivity.class;
			break;
		case 2:
			objListActionType = LeadDetailActivity.class;
			break;
		case 3:
			objListActionType = ContactDetailActivity.class;
			break;
		case 4:
			objListActionType = BODetailActivity.class;
			break;
		case 5:
			objListActionType = ActionDetailActivity.class;
			break;
		case 10010: // 宽表单
		case 6:
			objListActionType = CustomerFormDetailActivity.class;
			break;
		case 7:
			objListActionType = ServiceOrderDetailActivity.class;
			break;
		case 8:
			objListActionType = ReceiptDetailActivity.class;
			break;
		case 9:
			objListActionType = AssistOrderDetailActivity.class;
			break;
		case 11:
			objListActionType = WorkDiaryDetailActivity.class;
			break;
		default:
			break;
		}
		return objListActionType;
	}

	/**
	 * 取得对应查询条件的 Item 项
	 * 
	 * @param paramId
	 *            查询项的ID信息
	 * @return 找到的项，没有时为 null
	 */
	public ParamItem getSortAndFilterConditionItem(String paramId) {
		// First match wins; a null or empty paramId or a null list also gives null.
		ParamItem findItem = null;
		if (paramId != null && !"".equals(paramId) && paramitemlist != null) {
			for (ParamItem item : paramitemlist) {
				if (paramId.equals(item.getId())) {
					findItem = item;
					break;
				}
			}
		}
		return findItem;
	}

	/**
	 * 取消条件筛选设置
	 */
	public void resetSortAndFilterCondition() {
		// Strips every filter, userlist and sort item; collecting them first avoids changing the
		// list while iterating it.
		if (paramitemlist != null) {
			List<ParamItem> tempParams = new ArrayList<ParamItem>();
			for (ParamItem item : paramitemlist) {
				if (("filter".equals(item.getId()) || "userlist".equals(item
						.getId())) || "sort".equals(item.getId())) {
					tempParams.add(item);
				}
			}
			for (ParamItem item : tempParams) {
				paramitemlist.remove(item);
			}
		}

	}

	/**
	 * Panel reset: removes filter and userlist items but keeps sort, and starts no reload, so the
	 * next request goes out without them.
	 */
	@Override
	public void onResetFilterListener() {
		if (paramitemlist != null) {
			List<ParamItem> tempParams = new ArrayList<ParamItem>();
			for (ParamItem item : paramitemlist) {
				if (("filter".equals(item.getId()) || "userlist".equals(item
						.getId()))) {
					tempParams.add(item);
				}
			}
			for (ParamItem item : tempParams) {
				paramitemlist.remove(item);
			}
		}
	}

	@Override
	public void onSortAndFilterListener(String conditionState,
			List<ParamItem> aParamItemList) {
		// 先删除
		if (paramitemlist != null) {
			// Same replace-then-merge as result code 110, except that a filter change also drops
			// any account item.
			List<ParamItem> tempParams = new ArrayList<ParamItem>();
			for (ParamItem item : paramitemlist) {
				if (("filter".equals(item.getId())
						|| "userlist".equals(item.getId()) || "account"
							.equals(item.getId()))
						&& "filter".equals(conditionState)) {
					tempParams.add(item);
				} else if ("sort".equals(item.getId())
						&& "sort".equals(conditionState)) {
					tempParams.add(item);
				}
			}
			for (ParamItem item : tempParams) {
				paramitemlist.remove(item);
			}
		}

		// 添加新的筛选条件
		if (aParamItemList != null) {
			for (ParamItem newItem : aParamItemList) {
				ParamItem oldItem = getSortAndFilterConditionItem(newItem.getId());
				if (oldItem != null) {
					oldItem.setValue(newItem.getValue());
				} else {
					if (paramitemlist == null) {
						paramitemlist = new ArrayList<ParamItem>();
					}
					paramitemlist.add(newItem);
				}
			}
		}

		progressDlg.show();
		// Sets newCondition=Y and clears text and scheme, then reloads from start index 1.
		checkAndSetNewConditionForRequest(true);
		pageCount = 1;
		// 获取数据
		ObjectListProvider rvr = new ObjectListProvider(
				MajorObjectListActivity.this, handler, objectType, funInfo);
		rvr.getObjectList(condition, queryID, "" + pageCount, paramitemlist);

	}
}
