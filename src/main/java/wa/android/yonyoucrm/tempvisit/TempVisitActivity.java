/*
 * Lets the user find a customer, schedule a visit with that customer for a chosen date, or start a
 * new-customer form. Customers load page by page through CustomerDataProvider. A load uses either
 * a typed or remembered search condition or, in shake mode, the device's current position. Shake
 * mode starts from a shake, the title edit button or a return from the form. All three providers
 * created here get the same Handler, so their replies arrive in handleMessage, which routes by
 * message code to list display, sub-type choice, save success or error toasts. Search history
 * lives in five preference slots keyed by the login URL.
 */
package wa.android.yonyoucrm.tempvisit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.data.CustomerDataProvider;
import wa.android.yonyoucrm.fragment.VisitFragment;
import wa.android.yonyoucrm.tempvisit.adapter.MTempVisitAdapter;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.vo.CustomerVO;
import wa.android.yonyoucrm.vo.GpsInfoVO;

/**
 * Implements Handler.Callback so the one handler made in initView delivers every provider reply to
 * handleMessage on the main thread.
 */
public class TempVisitActivity extends V631BaseActivity implements Handler.Callback {
	/**
	 * Shake threshold in m/s² per accelerometer axis. Gravity is near 9.8 m/s², so a still device
	 * reads below it, and only a hard jolt reaches 19 on some axis.
	 */
	private static final int ACCELERATE_VALUE = 19;
	@Bind(R.id.title_backBtn)
	Button titleBackBtn;
	@Bind(R.id.tilte_text)
	TextView tilteText;
	@Bind(R.id.title_editBtn)
	Button titleEditBtn;
	@Bind(R.id.right_btn_add)
	Button mAddRightBtn;
	@Bind(R.id.title_lace)
	ImageView titleLace;
	@Bind(R.id.layoutTitle_cfdetail)
	RelativeLayout layoutTitleCfdetail;
	@Bind(R.id.staffsearch_mirror)
	ImageView staffsearchMirror;
	@Bind(R.id.staffsearch_delete)
	ImageView staffsearchDelete;
	@Bind(R.id.staffsearch_editText)
	EditText staffsearchEditText;
	@Bind(R.id.search_rl)
	RelativeLayout searchRl;
	@Bind(R.id.search_listview)
	ListView searchListview;
	@Bind(R.id.Staff_list)
	WALoadListView StaffList;
	@Bind(R.id.imageview_nodata)
	ImageView imageviewNodata;
	@Bind(R.id.stafflist_nodataPanel)
	LinearLayout stafflistNodataPanel;
	@Bind(R.id.stafflist_dataPanel)
	RelativeLayout stafflistDataPanel;
	@Bind(R.id.nodataPanel)
	LinearLayout nodataPanel;
	@Bind(R.id.cancel)
	Button cancel;
	/**
	 * Shows the clear icon only while the search box holds text. The before and after callbacks
	 * only log.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			String str = staffsearchEditText.getText().toString();
			if (str != null && str.length() > 0) {
				staffsearchDelete.setVisibility(View.VISIBLE);

			} else {
				staffsearchDelete.setVisibility(View.GONE);

			}

		}
	};
	protected Handler handler;
	protected ArrayAdapter<String> listadapter;
	protected String historyStrKey;
	protected List<String> historyData;
	/**
	 * Search text sent with each list request. An empty string asks for the unfiltered list.
	 */
	protected String condition = "";
	/**
	 * Set by searchBtnClick so that the next ctrSearchEdit call skips reopening the history list
	 * once. ctrSearchEdit resets it on every call.
	 */
	protected boolean isKeyUp = false;
	/**
	 * Sent as the page argument. A value of 1 means a first load, and its reply clears the list.
	 * Each customer reply adds 25, so a second load asks with 26.
	 */
	private int pageCount = 1;
	/**
	 * Blocks further shakes from the moment one is detected until a customer list or an error
	 * arrives.
	 */
	private boolean isRefresh = false;
	private String listtype;
	private Animation anim;
	/**
	 * While true, list requests carry the current GPS position and the extra argument "10". A
	 * typed or history search turns it off.
	 */
	private boolean isShakeMode = false;
	/**
	 * Copy of the incoming funinfo, retargeted at the customer business type. It is used for the
	 * sub-type lookup and for the new-customer form.
	 */
	protected FunInfoVO mFunInfoCus;
	protected String id;
	protected String objectName;
	protected String objectType;
	protected FunInfoVO funInfo;
	protected List<String> history;
	/**
	 * Date confirmed in the schedule dialog. It is returned to the caller once the save succeeds.
	 */
	private String sDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tempvisit);
		ButterKnife.bind(this);
		historyData = new ArrayList<String>();
		objectName = "Customer";
		objectType = "1";
		// Must be set before the add button can reach addNewObject, which sends it as the second
		// template action.
		initActionType = "getCustomerObjectInitData";

		initView();



	}
	/**
	 * Asks the user to confirm scheduling the customer on the date; an empty or null date shows
	 * nothing. The negative button carries the confirm label and starts the save with clientId,
	 * funInfo and the customer id, handing the provider the shared handler. The positive button
	 * carries the cancel label and only dismisses.
	 */
	protected void dialog(final CustomerVO customer,final String date){
		if(!TextUtils.isEmpty(date)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认安排到"+date+"吗?");

			builder.setTitle("提示");
			builder.setNegativeButton("确认", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showProgress(false);
					// Stored before the request so the save-success branch of handleMessage can
					// return this date.
					sDate = date;
					TempVisitProvider provider = new TempVisitProvider(TempVisitActivity.this,handler,"WA00049");
					provider.saveTempVisit("submitNewScheduleData",clientId,funInfo,customer.getCustomerid(),date);
				}
			});

			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}

	}

	/**
	 * Must run after ButterKnife.bind, because it uses the bound views. Date clicks in the adapter
	 * feed dialog. mFunInfoCus takes org, sub-type, window and template type from the intent's
	 * funinfo and fixes its function code and business type. The handler is built before
	 * CustomerDataProvider, which receives it. The shake listener is only created here; onResume
	 * registers it.
	 */
	protected void initView() {

		anim = AnimationUtils.loadAnimation(this, R.anim.yaoyiyao);
		adapter = new MTempVisitAdapter(customerlist, this,new MTempVisitAdapter.DateOnClickInterface() {
			@Override
			public void DateOnClick(CustomerVO customerVO,String date) {
				dialog(customerVO,date);
			}
		});
		StaffList.setAdapter(adapter);
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");

		mFunInfoCus = new FunInfoVO();
		mFunInfoCus.setBnstype("CA330002");
		mFunInfoCus.setFuncode("CA330002");
		mFunInfoCus.setOrgid(funInfo.getOrgid());
		mFunInfoCus.setSubbnstype(funInfo.getSubbnstype());
		mFunInfoCus.setWinid(funInfo.getWinid());
		mFunInfoCus.setTemplateType(funInfo.getTemplateType());
		StaffList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				// Resets to the first page so the reply replaces the list. onDownRefresh keeps
				// pageCount, so its reply is appended.
				pageCount = 1;
				initListData();
			}

			@Override
			public void onDownRefresh() {
				initListData();		}
		});
		handler = new Handler(this);
		// Backed by historyData, so refilling that list and calling notifyDataSetChanged updates
		// the history view.
		listadapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.layout_searchhistorylist, historyData);
		searchListview.setAdapter(listadapter);
		staffsearchEditText.setHint(getString(R.string.hint_search_Text));
		staffsearchEditText.setTextColor(getResources().getColor(R.color.black));
		initSearchHistory();
		initEventForViews();
		initHistoryListView();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		shakeListener = new ShakeSensorListener();
		provider = new CustomerDataProvider(this, handler);
		titleBackBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Registers the shake listener while the screen is visible, but only until a customer list
	 * arrives. handleMessage then nulls sensorManager, so later resumes skip registration.
	 */
	@Override
	protected void onResume() {
		if (sensorManager != null) {
			sensorManager.registerListener(shakeListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops reading shakes while paused.
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
		super.onPause();
	}

	/**
	 * A tap on a history row runs a text search from the first page. The last row is always the
	 * 'all' entry that ctrSearchEdit appends, so picking it clears the condition; any other row
	 * uses its own text. For example, with three saved terms the adapter holds four rows, and id 3
	 * picks 'all'.
	 */
	private void initHistoryListView() {

		searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				isShakeMode = false;
				if ((int) id < listadapter.getCount() - 1) {
					condition = listadapter.getItem((int) id);
					showProgress();
					pageCount = 1;
					initListData();
				}else{
					condition = "";
					showProgress();
					pageCount = 1;
					initListData();
				}
				staffsearchEditText.setText(condition);
				//关闭键盘
				InputMethodManager iMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				iMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换输入法狀態

			}
		});
	}

	private void initListData() {
		// Rebuilds gpsInfo from the current position on every call. It then requests 25 customers
		// of type newSchedule at pageCount. Only in shake mode are the position and "10" sent;
		// otherwise null and an empty string are sent.
		gpsInfo.clear();
		GpsInfoVO gpsInfoVO = new GpsInfoVO(getGpsInfo().getJlongitude(), getGpsInfo().getWlatitude(),
				getGpsInfo().getHelevation(), getGpsInfo().getAddress());
		gpsInfo.add(gpsInfoVO);
		if (isShakeMode) {
			provider.getCustomerData(funInfo, condition, String
					.valueOf(pageCount), "25", "newSchedule",gpsInfo,"10");
		} else {
			provider.getCustomerData(funInfo, condition, String
					.valueOf(pageCount), "25", "newSchedule",null,"");
		}

	}

	private void initEventForViews() {
		// Starts a first-page location search with no condition, like a shake but with no delay.
		titleEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				gpsInfo.clear();
				GpsInfoVO gpsInfoVO = new GpsInfoVO(getGpsInfo().getJlongitude(), getGpsInfo().getWlatitude(),
						getGpsInfo().getHelevation(), getGpsInfo().getAddress());
				gpsInfo.add(gpsInfoVO);
				isShakeMode = true;
				condition = "";
				pageCount=1;
				provider.getCustomerData(funInfo, "", String
						.valueOf(pageCount), "25", "newSchedule", gpsInfo, "10");
				staffsearchEditText.setText(condition);

			}
		});
		mAddRightBtn.setVisibility(View.VISIBLE);
		// Asks for the sub-business types of the customer function. The answer arrives as a
		// subbnstypelist map in handleMessage and goes on to updateSubType.
		mAddRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				SubBnsTypeProvider subProvider = new SubBnsTypeProvider(TempVisitActivity.this, handler);
				subProvider.getSubBnsType(mFunInfoCus.getOrgid(), mFunInfoCus.getFuncode(),
						mFunInfoCus.getBnstype(), mFunInfoCus.getWinid(), objectName);
			}
		});
		// Both focus and click open the history list, because a click on an already focused box
		// brings no focus change.
		staffsearchEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							ctrSearchEdit();
						}
					}
				});
		staffsearchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctrSearchEdit();
			}
		});
		// On key down, Enter, D-pad down or button X runs a search, but only if the box is not
		// empty. Returning false leaves the key to the EditText's default handling.
		staffsearchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				switch (event.getAction()) {

					case KeyEvent.ACTION_DOWN:
						if ((keyCode == KeyEvent.KEYCODE_ENTER
								|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X)) {
							if (!staffsearchEditText.getText().toString().equals("")) {
								searchBtnClick();
							}
						}
						break;
					default:
						break;

				}
				return false;
			}
		});
		// Clears the text. If the box was already empty, the touch image stays shown.
		staffsearchDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				staffsearchDelete.setImageResource(R.drawable.search_delete_touch);
				String str = staffsearchEditText.getText().toString();
				int end = str.length();
				if (end > 0) {
					staffsearchEditText.setText("");
					staffsearchDelete.setImageResource(R.drawable.search_delete);
				}
			}
		});
		staffsearchEditText.addTextChangedListener(textWatcher);

	}

	/**
	 * The history key is the login URL with dots, colons and double slashes removed, plus
	 * "tempvisit"; the slots are that key plus 1 to 5. history gets exactly five entries, with
	 * null for each empty slot, so index 0 holds the newest saved term or null.
	 */
	private void initSearchHistory() {
		historyStrKey = SavedLoginConfig.getInstance(this).getUrl();
		historyStrKey = historyStrKey.replace(".", "").replace(":", "")
				.replace("//", "");
		historyStrKey = historyStrKey + "tempvisit";
		history = new ArrayList<String>();
		history.add(PreferencesUtil.readPreference(this, historyStrKey
				+ "1").equals("") ? null : PreferencesUtil.readPreference(
				this, historyStrKey + "1"));
		history.add(PreferencesUtil.readPreference(this, historyStrKey
				+ "2").equals("") ? null : PreferencesUtil.readPreference(
				this, historyStrKey + "2"));
		history.add(PreferencesUtil.readPreference(this, historyStrKey
				+ "3").equals("") ? null : PreferencesUtil.readPreference(
				this, historyStrKey + "3"));
		history.add(PreferencesUtil.readPreference(this, historyStrKey
				+ "4").equals("") ? null : PreferencesUtil.readPreference(
				this, historyStrKey + "4"));
		history.add(PreferencesUtil.readPreference(this, historyStrKey
				+ "5").equals("") ? null : PreferencesUtil.readPreference(
				this, historyStrKey + "5"));

	}

	/**
	 * Puts the typed term at the front of history unless it equals the newest term, or unless
	 * there is no history and the term is the 'all' text. It then saves entries from slot 1 onward
	 * until the first null. Example: history [A, B, null, null, null] plus a search for C becomes
	 * [C, A, B, null, null, null] and writes slots 1 to 3 as C, A, B. Only five slots are ever
	 * written.
	 */
	private void searchBtnClick() {
		isShakeMode = false;
		condition = staffsearchEditText.getText().toString();
		if (!condition.equals("")) {
			if (history.get(0) == null || !condition.equals(history.get(0))) {
				if (!(history.get(0) == null && condition
						.equals(getResources().getString(R.string.all)))) {
					history.add(0, condition);
				}
			}
		}
		// The bare key holds the 'all' text; ctrSearchEdit reads only slots 1 to 5.
		PreferencesUtil.writePreference(this, historyStrKey, getResources()
				.getString(R.string.all));
		for (int i = 1; i <= 5; i++) {
			if (history.get(i - 1) != null) {
				PreferencesUtil.writePreference(this, historyStrKey + i,
						history.get(i - 1));
			} else {
				break;
			}
		}
		//查询
		StaffList.setVisibility(View.VISIBLE);
		searchListview.setVisibility(View.GONE);
		InputMethodManager iMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		iMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		isKeyUp = true;// 此时不进入编辑，及keyUp判断为true
		searchOnKeyListener();
	}

	private void searchOnKeyListener() {
		pageCount = 1;
		showProgress();
		initListData();

	}

	/**
	 * Shows the history list in place of the customer list, refilled from the five slots with the
	 * 'all' entry last, and arms the cancel button. This is skipped once right after
	 * searchBtnClick, while isKeyUp is true.
	 */
	protected void ctrSearchEdit() {
		// 点击输入框按钮(begin)
		if (!isKeyUp) {
			if (stafflistNodataPanel.getVisibility() == View.VISIBLE) {
				stafflistNodataPanel.setVisibility(View.GONE);
			}
			cancel.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager iMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					iMM.hideSoftInputFromWindow(StaffList.getWindowToken(), 0);
					// sensorManager is null once a customer list has arrived, so cancel returns to
					// that list; before then it returns to the shake prompt.
					if (sensorManager == null){
						showStaffListview();
					}else{
						showSurroundView();
					}
				}
			});
			StaffList.setVisibility(View.GONE);
			searchListview.setVisibility(View.VISIBLE);
			historyData.clear();
			for (int i = 1; i <= 5; i++) {
				String str = PreferencesUtil.readPreference(this, historyStrKey
						+ Integer.valueOf(i).toString());
				if (str != null && !str.equals("")) {
					historyData.add(str);
				}
			}
			historyData.add((String) getResources().getText(R.string.all));
			listadapter.notifyDataSetChanged();

		}
		isKeyUp = false;
	}
	protected void showStaffListview(){
		cancel.setVisibility(View.GONE);
		// An empty customer list shows the no-data view instead.
		if (customerlist.size() == 0) {
			showNoDataView();
		} else {
			cancel.setVisibility(View.GONE);
			nodataPanel.setVisibility(View.GONE);
			stafflistDataPanel.setVisibility(View.VISIBLE);
			StaffList.setVisibility(View.VISIBLE);
			stafflistNodataPanel.setVisibility(View.GONE);
			searchListview.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the shake prompt panel and leaves the customer list's visibility as it is.
	 */
	protected void showSurroundView(){
		cancel.setVisibility(View.GONE);
		nodataPanel.setVisibility(View.GONE);
		stafflistNodataPanel.setVisibility(View.VISIBLE);
		searchListview.setVisibility(View.GONE);

	}
	protected void showNoDataView(){
		stafflistNodataPanel.setVisibility(View.GONE);
		searchListview.setVisibility(View.GONE);
		StaffList.setVisibility(View.GONE);
		nodataPanel.setVisibility(View.VISIBLE);
	}
	/**
	 * Every provider reply arrives here after the search box loses focus. Code 1 carries either a
	 * map with subbnstypelist or a customer list, 2 follows a successful save, and -1 and 5 report
	 * failures. Returning false lets a plain Handler's own empty handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		staffsearchEditText.clearFocus();
		switch (msg.what) {
			case 1: {

				hideProgress();
				if (msg.obj != null && msg.obj instanceof Map
						&& ((Map<String, Object>) msg.obj).containsKey("subbnstypelist")) {
					updateSubType((Map<String, Object>) msg.obj);
				} else {

					listViewComplete();
					// A first-page reply replaces the list and later ones append. pageCount grows
					// by 25 per reply: 1, then 26, then 51. Once any list arrives, the shake
					// listener is dropped for good.
					ArrayList<CustomerVO> newCustomers = (ArrayList<CustomerVO>) msg.obj;
					if (pageCount == 1) {
						customerlist.clear();
					}
					isRefresh = false;
					pageCount = pageCount + 25;
					customerlist.addAll(newCustomers);
					if (customerlist.size() != 0) {
						showStaffListview();
						adapter.setIndex(-1);
						adapter.notifyDataSetChanged();
					} else {
						showNoDataView();
					}
					if (sensorManager != null) {
						sensorManager.unregisterListener(shakeListener);
						sensorManager = null;
					}
				}
			}
			break;
			case 2: {
				toastMsg("提交成功");
				hideProgress();
				// Returns the confirmed date and sets VisitFragment.needRefresh before finishing
				// with RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("date",sDate);
				VisitFragment.needRefresh = true;
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
			case -1:
				hideProgress();
				// A failed lookup ends a pending shake, so the next shake asks again.
				isRefresh = false;
				if (msg.obj != null) {
					ToastUtil.toast(TempVisitActivity.this, msg.obj.toString());
				}
				break;
			case 5: {
				// Expects a flagexception entry and shows only its first message.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) map
						.get("flagexception");
				toastMsg(flagException.getFlagmessageList().get(0));
				hideProgress();
				isRefresh = false;
			}
			break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Runs before pageCount advances. So after the second page's reply, with pageCount at 26, the
	 * list selects position 26.
	 */
	public void listViewComplete() {
		StaffList.onRefreshComplete();
		if (pageCount != 1) {
			StaffList.setSelection(pageCount);
		}
	}


	/**
	 * Ignores events while isRefresh is set. On a reading of 19 or more on any axis, it vibrates
	 * for 300 ms, switches to shake mode, captures the position and animates the prompt image. Two
	 * seconds later the handler stops the animation and requests the first page of nearby
	 * customers.
	 */
	private class ShakeSensorListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (isRefresh == false) {

				float[] values = event.values;
				float x = Math.abs(values[0]);
				float y = Math.abs(values[1]);
				float z = Math.abs(values[2]);
				if (x >= ACCELERATE_VALUE || y >= ACCELERATE_VALUE
						|| z >= ACCELERATE_VALUE) {
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(300);
					isRefresh = true;
					isShakeMode = true;
					imageviewNodata.startAnimation(anim);
					pageCount = 1;
					gpsInfo.clear();
					GpsInfoVO gpsInfoVO = new GpsInfoVO(getGpsInfo().getJlongitude(), getGpsInfo().getWlatitude(),
							getGpsInfo().getHelevation(), getGpsInfo().getAddress());
					gpsInfo.add(gpsInfoVO);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							imageviewNodata.clearAnimation();
							showProgress();
							provider.getCustomerData(funInfo, "", String.valueOf(pageCount), "25", "newSchedule", gpsInfo,"10");

						}
					}, 2000);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	/**
	 * Null once a customer list has arrived; onResume, onPause and the cancel button test for
	 * that.
	 */
	private SensorEventListener shakeListener;
	private SensorManager sensorManager;

	CustomerDataProvider provider;

	/**
	 * Shared with the adapter, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<CustomerVO> customerlist = new ArrayList<CustomerVO>();

	private MTempVisitAdapter adapter;

	/**
	 * Holds only the one position built just before each location request.
	 */
	private List<GpsInfoVO> gpsInfo = new ArrayList<GpsInfoVO>();


	/**
	 * Result codes RESULT_FIRST_USER and the one after it, from any request code, start a fresh
	 * first-page location search, just as the title edit button does.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_FIRST_USER:
			case RESULT_FIRST_USER + 1: {
				showProgress();
				gpsInfo.clear();
				GpsInfoVO gpsInfoVO = new GpsInfoVO(getGpsInfo().getJlongitude(), getGpsInfo().getWlatitude(),
						getGpsInfo().getHelevation(), getGpsInfo().getAddress());
				gpsInfo.add(gpsInfoVO);
				isShakeMode = true;
				condition = "";
				pageCount=1;
				provider.getCustomerData(funInfo, "", String
						.valueOf(pageCount), "25", "newSchedule", gpsInfo, "10");
				staffsearchEditText.setText(condition);
				break;
			}
			default:
				break;

		}

	}
	/**
	 * With no sub-types, objectType "5" continues with an empty sub-type and any other type shows
	 * a toast; onCreate sets "1". A single sub-type is used directly. Several are offered by name,
	 * and the tapped index picks the id.
	 */
	private void updateSubType(Map<String, Object> map){
		SubBnsTypeListVO subTypeList = (SubBnsTypeListVO) map.get("subbnstypelist");
		if(subTypeList == null || subTypeList.getList() == null ||subTypeList.getList().size()<=0){
			if("5".equals(objectType)){
				mFunInfoCus.setSubbnstype("");
				addObject();
			} else {
				toastMsg(getResources().getString(R.string.getNoBusinessType));
			}

			return;
		}
		final List<SubBnsTypeVO> list = subTypeList.getList();
		int size = list.size();
		if(size == 1){
			String subbnstype = list.get(0).getId();
			mFunInfoCus.setSubbnstype(subbnstype);
			addObject();
		}else {
			String[] arr = new String[size];
			for(int i=0;i<size;i++){
				arr[i] = list.get(i).getName();
			}
			new AlertDialog.Builder(this).setTitle(R.string.pub_obj_subbnstype)
					.setItems(arr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String subbnstype = list.get(which).getId();
							mFunInfoCus.setSubbnstype(subbnstype);
							addObject();
						}
					}).setNegativeButton(getString(R.string.cancel), null).show();
		}
	}
	/**
	 * Looks for a draft in the new-customer form's cache entry. Its key joins objectType, function
	 * code, business type and sub-type with underscores, with null parts left empty; with sub-type
	 * S that gives 1_CA330002_CA330002_S. On the first match the user chooses: confirm passes the
	 * draft to LocalStorageUtil.sendData, cancel opens a blank form. With no match, a blank form
	 * opens directly.
	 */
	private void addObject(){
		List<DataItem> list = (List<DataItem>) LocalStorageUtil.getDataFromCache(this).get(
				"wa.android.crm.customer.activity.CustomerNewFormActivity");
		if(list == null){
			list = new ArrayList<DataItem>();
		}

		for (final DataItem d : list) {
			String key = d.getItemKey();
			StringBuilder sb = new StringBuilder();
			sb.append(objectType)
					.append("_")
					.append(mFunInfoCus.getFuncode())
					.append("_")
					.append(mFunInfoCus.getBnstype() == null ? ""
							: mFunInfoCus.getBnstype())
					.append("_")
					.append(mFunInfoCus.getSubbnstype() == null ? ""
							: mFunInfoCus.getSubbnstype());
			String curKey = sb.toString();
			if(key.equals(curKey)){
				new AlertDialog.Builder(TempVisitActivity.this).setTitle("提示")
						.setMessage("有暂存数据，是否继续?")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LocalStorageUtil.sendData(TempVisitActivity.this, d);
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addNewObject();
					}
				}).show();
				return;
			}
		}

		addNewObject();
	}
	/**
	 * Action type of the form's second template action, set in onCreate.
	 */
	private String initActionType;
	/**
	 * Sends a getTemplate action and an init action, both given mFunInfoCus with template type
	 * "1", and opens the form for a new object with no id, marked as coming from tempvisit.
	 * objectName "Customer", set in onCreate, selects CustomerNewFormActivity with request code 8.
	 */
	private void addNewObject(){
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO ta = new TemplateActionVO();
		ta.setActionType("getTemplate");
		ta.setObjecttype(objectName);
		ta.setFunInfo(mFunInfoCus);
		mFunInfoCus.setTemplateType("1");//普通窗体
		templatevo.addAction(ta);
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(mFunInfoCus);
		ia.setId("");
		ia.setActionType(initActionType);
		templatevo.addAction(ia);

		Intent intent = new Intent();
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", "客户");
		intent.putExtra("isedit", false);
		intent.putExtra("objectType", objectType);
		intent.putExtra("objectid", "");
		intent.putExtra("fromTo", "tempvisit");

		if (objectName.equals("ServiceOrder")) {
			intent.setClass(TempVisitActivity.this,
					ServiceOrderNewFormActivity.class);
		}else {
			intent.setClass(this,
					CustomerNewFormActivity.class);
		}

		startActivityForResult(intent, 8);
	}


}
