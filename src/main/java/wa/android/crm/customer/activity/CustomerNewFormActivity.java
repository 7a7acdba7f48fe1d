/*
 * Builds and runs a form for creating or editing one CRM object whose kind is picked by the
 * numeric objectType string, on top of the shared form screen it extends. After the runtime
 * permissions are granted, initData fills the form either from launch extras, by asking
 * TemplateVOProvider for a template, or from a locally saved draft file. Network replies come back
 * as Message codes to the handler made in onCreate, which updates the form, adds action buttons,
 * or ends the screen with a result. Save, submit, delete and temp-save share objectType, isedit,
 * objectid, funInfo and saveParaData. Those fields are set by initData and must be ready before
 * any button can act.
 */
package wa.android.crm.customer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.CommonFormGroupView;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.ElementViewFactory;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.SaveCFVOSuc;
import wa.android.crm.commonform.data.SaveParaData;
import wa.android.crm.commonform.dataprovider.DelCFDataProvider;
import wa.android.crm.commonform.dataprovider.TemplateVOProvider;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.CFEditBooleanView;
import wa.android.crm.customer.dataprovider.SubmitObjectActionProvider;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.dataprovider.SubmitOBJActionProvider;
import wa.android.libs.cache.CacheUtils;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.cache.view.CFormCacheVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;

public class CustomerNewFormActivity extends CommonFormActivity implements GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Component descriptor taken from the launch extras or the draft; it is passed to
	 * requestTemplate, and funInfo comes from the first entry of its action list.
	 */
	private TemplateComponentVO templatevo;
	private TemplateVOProvider provider;
	/**
	 * Company name from the launch extras or the draft; tempsave adds it to the draft description
	 * only when editing.
	 */
	private String name;
	/**
	 * Save parameters built at the end of initData; it stays null if the form was never set up,
	 * and submit paths check for that.
	 */
	private SaveParaData saveParaData;
	private boolean isfromvisit;
	protected String titleStr;
	private String titlename;
	/**
	 * Non-null only when the form came from a draft or tempsave just ran; while it is set, a
	 * successful save also deletes the stored draft named by dataItem.
	 */
	private CFormCacheVO cacheVO;
	/**
	 * Draft entry handed over in the launch intent, used to delete that draft once the form is
	 * saved.
	 */
	private DataItem dataItem;
	/**
	 * Made on the first location fix that needs reverse geocoding and reused after that, so the
	 * listener is attached only once.
	 */
	private GeocodeSearch geocodeSearch;
	/**
	 * Request code for the map picker; onActivityResult matches on it to accept a manually chosen
	 * location.
	 */
	private static final int REQUEST_CODE_MAP = 101;

	/**权限说明*/
	private RationaleListener mRationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			// Shown when a permission was refused before: the first button resumes the pending
			// request and the second cancels it, which then leads to the denial callback.
			new AlertDialog.Builder(CustomerNewFormActivity.this).setTitle("友情提醒")
					.setMessage("没有相关权限将不能为您提供相关功能，谢谢！")
					.setPositiveButton("同意", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							rationale.resume();
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							rationale.cancel();
						}
					}).show();
		}
	};

	/**
	 * The handler is made before the permission request so every provider built later in
	 * permissionYesCallback gets a live handler.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every message first hides the base progress indicator; then the code in msg.what picks
		// the action, and most cases also dismiss progressDlg.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CustomerNewFormActivity.super.hideProgress();
				String needBack ;
				Intent i;
				Map<?, ?> map;
				switch (msg.what) {
				// Network failure: always offers to keep the typed data as a draft.
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					openTempSaveDialog();
					progressDlg.dismiss();
					break;
				// Also a network failure, but the draft offer is skipped for types 10 and 10010
				// and for edits.
				case -99:
					toastMsg(getResources().getString(R.string.network_error));
					if(!"10".equals(objectType)&&!String.valueOf(10010).equals(objectType)&&!isedit) {
						openTempSaveDialog();
					}
					progressDlg.dismiss();
					break;
				// Template arrived: draw it, then add relocate and delete buttons when editing, or
				// a temp-save button for new forms of types other than 10 and 10010.
				case 3:
					templateVO = (TemplateVO) msg.obj;
					updateUI();
					if (isedit) {
						addGPSUpdateBtn(commonForm);
						addDelButton(commonForm);
					}
					if(!"10".equals(objectType)&&!String.valueOf(10010).equals(objectType)&&!isedit) {
						addSaveButton(commonForm);
					}
					progressDlg.dismiss();
					break;
				case 0:
					map = (Map<?, ?>) msg.obj;
					updateReferTo(map);
					progressDlg.dismiss();
					break;
				case 1:
					delSucess();
					progressDlg.dismiss();
					break;
				case 2:
					map = (Map<?, ?>) msg.obj;
					saveSucess(map);
					progressDlg.dismiss();
					break;
				case 6:
					Map<?, ?> formulaMap = (Map<?, ?>) msg.obj;
					updateFormulaItem(formulaMap);
					progressDlg.dismiss();
					break;
				// Asks for the template again and, unlike the other cases, leaves progressDlg open
				// for the repeated request.
				case 9:
					requestAgain();
					break;
				// Server error tied to reference data: shows the first message, then still applies
				// whatever reference values the map carries.
				case 4:
					Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateReferTo(mapforerror);
					progressDlg.dismiss();
					break;
				// Flag reply, used for the approval submit; Boolean.valueOf is true only for the
				// text "true" in any case, so a missing entry (text "null") keeps the screen open,
				// while "true" returns objectid with result 1 and closes it.
				case 5:
					Map<?, ?> mapforflag = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO submitFlag = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(submitFlag.getFlagmessageList().get(0));
					if (templateVO == null) {
						showNODataView();
					}
					progressDlg.dismiss();
					needBack = String.valueOf(mapforflag.get(SubmitObjectActionProvider.SUBMIT_APPROVAL));
					if (Boolean.valueOf(needBack)) {
						i = new Intent();
						i.putExtra("objectid", objectid);
						setResult(1, i);
						CustomerNewFormActivity.super.finish();
					}
					break;
				case 8:
					Map<?, ?> flag = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) flag
							.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));

					progressDlg.dismiss();
					break;
				case 11:
					Map<?, ?> error = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO errorException = (ExceptionEncapsulationVO) error
							.get("exception");
					toastMsg(errorException.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 7:
					Map<?, ?> cellMap = (Map<?, ?>) msg.obj;
					updateCell(cellMap);
					progressDlg.dismiss();
					break;
				case 17:
					Map<?, ?> deleteCellMap = (Map<?, ?>) msg.obj;
					deleteCell(deleteCellMap);
					progressDlg.dismiss();
					break;
				case 15:
					Map<?, ?> gpsmap = (Map<?, ?>) msg.obj;
					checkGpsInMap(gpsmap);
					progressDlg.dismiss();
					break;
				// Save done with an approval choice: the draft is dropped, objectid is taken from
				// the reply so dosubmit can target the new record, and the dialog offers approval
				// or closing with result 1.
				case 48:
					progressDlg.dismiss();
					if (cacheVO != null) {
						cacheVO = null;
						LocalStorageUtil.deleteVO(CustomerNewFormActivity.this, dataItem);
					}

					Map<?, ?> mapid = (Map<?, ?>) msg.obj;
					SaveCFVOSuc data = (SaveCFVOSuc) mapid.get("saveformdata");
					if (data != null) {
						objectid = data.getId();
					}
					new AlertDialog.Builder(CustomerNewFormActivity.this)
							.setTitle("提示").setTitle("保存成功").setCancelable(false)
							.setMessage((String) mapid.get("desc"))
							.setPositiveButton("提交审批", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									dosubmit();
								}
							})
							.setNegativeButton("仅保存", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent i = new Intent();
									i.putExtra("objectid", objectid);
									setResult(1, i);
									CustomerNewFormActivity.super.finish();

								}
							}).show();
					break;
				default:
					break;
				}
			}
		};
		applyPermissions();
	}
	/**申请权限*/
	private void applyPermissions() {
		// Permissions at or above API 23 are asked for at runtime with request code 300; on older
		// releases they were granted at install, so the form is built at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AndPermission.with(this)
					.requestCode(300)
					.permission(
							Manifest.permission.CAMERA,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.WRITE_CONTACTS,
							Manifest.permission.GET_ACCOUNTS
					)
					.rationale(mRationaleListener)
					.send();
			Log.d("AndPermission", "send requestCode=" + 300);
		} else {
			permissionYesCallback();
		}
	}

	/**权限回调*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Passes the system result to AndPermission, which calls the method marked with the
		// matching code 300 below.
		AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

	}
	/**权限允许*/
	@PermissionYes(300)
	private void getPermissionYes() {
		// All four permissions granted: build the form.
		Log.d("AndPermission", "getPermissionYes" + 300);
		permissionYesCallback();
	}
	/**权限拒绝*/
	@PermissionNo(300)
	private void getPermissionNo() {
		// Denied: only a toast, so the form is not built and saveParaData stays null.
		Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
		Log.d("AndPermission", "getPermissionNo" + 300);
	}

	/**
	 * The order here matters. The views must exist before listeners attach. The provider must
	 * exist before initData, which calls requestTemplate. The card-scan check reads objectType and
	 * isedit, which initData sets.
	 */
	private void permissionYesCallback() {
		initViews();
		addSubmitListener();
		provider = new TemplateVOProvider(CustomerNewFormActivity.this, handler);
		initData();
		// Example: objectType "3" on a new form with the "cardscanflag" preference set to "Y" gets
		// the card-scan listener, while "1" gets the contact listener; edits get neither.
		if(("1".equals(objectType) || "3".equals(objectType))
				&& PreferencesUtil.readPreference(this,"cardscanflag").equals("Y")
				&& !isedit){
			if (objectType.equals("3")) {
				addCardScanListener();
			} else {
				addContactOperationListener();
			}
		}
	}

	/**
	 * 提交审批
	 */
	private void dosubmit(){
		// Sends an "approval" action for objectid with the current GPS info; the reply comes back
		// to the handler.
		showProgress(false);
		SubmitObjectActionProvider submit = new SubmitObjectActionProvider(this,handler);
		submit.submitObjectAction(clientId, objectType, "approval", objectid, getGpsInfo(), funInfo);
	}

	protected void checkGpsInMap(Map<?, ?> gpsmap) {

	}

	private void updateFormulaItem(Map<?, ?> formulaMap) {

	}

	private void requestAgain() {
		// Uses the same descriptor as the first request, with no extra argument.
		provider.requestTemplate(templatevo, null);
	}

	protected void delSucess() {
		// Leaves for the object list after a delete: this screen finishes and the list opens with
		// CLEAR_TOP, carrying funInfo, type, title and the detail/related action pair.
		Intent intent = new Intent();
		intent.putExtra("funInfo", funInfo);
		intent.putExtra("objectType", objectType);
		intent.putExtra("title", titleStr);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("actiontype", getActionType(objectType));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MajorObjectListActivity.class);
		finish();
		startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		// Clears any manual location from earlier; onActivityResult fills it again when the user
		// picks a place on the map.
		manualGpsInfo.setHelevation("");
		manualGpsInfo.setJlongitude("");
		manualGpsInfo.setWlatitude("");
		Intent intent = getIntent();
		String storagePath = intent
				.getStringExtra(LocalStorageUtil.INTENT_PARMAS);
		dataItem = (DataItem) intent .getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);
		// No draft path means a normal launch: all state comes from extras and the template is
		// loaded over the network.
		if (storagePath  == null) {
			cacheVO = null;
			isedit = intent.getBooleanExtra("isedit", false);
			objectType = intent.getStringExtra("objectType");
			titleStr = intent.getStringExtra("titleStr");
			objectid = intent.getStringExtra("objectid");
			name = intent.getStringExtra("corpName");
			templatevo = (TemplateComponentVO) intent
					.getSerializableExtra("templatevo");
			// Asynchronous; the handler's case 3 draws the template later, so no form content
			// exists when this returns.
			provider.requestTemplate(templatevo, null);
			if(templatevo!=null) {
				funInfo = templatevo.getActionList().get(0).getFunInfo();
			}
		} else {
			// Draft launch: the template is stored in the draft, so the form is drawn right away
			// without a network call.
			cacheVO = (CFormCacheVO) LocalStorageUtil.ReadTxtFile(new File(
					storagePath ));
			// An unreadable draft stops here, before the title, save parameters and back handler
			// are set.
			if (cacheVO == null) {
				ToastUtil.toast(this, "缓存模板不能使用");
				return;
			}
			name = cacheVO.getCorpName();
			isedit = cacheVO.isEdited();
			objectType = cacheVO.getObjecttype();
			titleStr = cacheVO.getTitlestr();
			objectid = cacheVO.getObjectid();
			templatevo = cacheVO.getTemplateComponentVO();
			templateVO = cacheVO.getTemplate();
			//TreeReferIds
			PreferencesUtil.writePreference(this,"TreeReferIds",cacheVO.getParamItemById("TreeReferIds").getValue());
			if(templatevo!=null) {
				funInfo = templatevo.getActionList().get(0).getFunInfo();
			}
			// The form content must exist before restoreCachedValues adds body lines and fills in
			// values.
			commonForm.initContent(templateVO, new ElementViewFactory(this),funInfo, objectid,true);

			restoreCachedValues();
			if (isedit) {
				addGPSUpdateBtn(commonForm);
				addDelButton(commonForm);
			}
			// Draft forms always get the temp-save button, whatever their type.
			addSaveButton(commonForm);
		}
		// Delete defaults to allowed when the extra is missing; addDelButton reads this flag.
		ishavesub = intent.getBooleanExtra("ishavesub", false);
		isdelete = intent.getBooleanExtra("isdelete", true);
		titlename = getTitleName(objectType, isedit);
		title.setText(titlename);
		// Client id is fixed at "1"; the main function info list holds just funInfo.
		saveParaData = new SaveParaData();
		saveParaData.setActiontype(getSaveActionType(objectType));
		saveParaData.setClientid("1");
		List<FunInfoVO> list = new ArrayList<FunInfoVO>();
		list.add(funInfo);
		saveParaData.setMainfuninfo(list);
		// Editing needs objectType to be a decimal string, or Integer.valueOf throws; types 1 and
		// 2 set the special edit flag.
		if (isedit) {
			switch (Integer.valueOf(objectType)) {
			case 1:
			case 2:
				isSpecialIdit = true;
				break;
			default:
				break;
			}
			saveParaData.setMainid(objectid);
			saveParaData.setSubmittype("2");
			// Types 4, 5 and 6 mark the provider as multi-line; see isMultiline.
			provider.ismutilline = isMultiline(objectType);
		} else {
			saveParaData.setMainid("");
			saveParaData.setSubmittype("1");
		}
		// The on-screen back button goes through the same leave dialog as the hardware back key.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert(CustomerNewFormActivity.this);
			}
		});
	}

	private void restoreCachedValues() {
		// Rebuilds the draft in order: body lines first, then values, then formulas, so the body
		// groups exist before values go into them.
		List bodyData = cacheVO.bodyData;
		List headData = cacheVO.headData;
		// Adds one body line per cached body entry, each at the index before the layout's last
		// child; two cached rows means two calls.
		for (int i = 0; i < bodyData.size(); i++) {
			commonForm.initOneBodyLine(commonForm.getChildCount() - 1);
		}
		List<CommonFormGroupView> headGroupList = commonForm
				.getHeaderGroupList();
		List<CommonFormGroupView> bodyGroupList = commonForm
				.getBodyGroupViewList();

		// Header group i gets cached head entry i, so the draft must hold an entry for every
		// header group or get(i) throws.
		for (int i = 0; i < headGroupList.size(); i++) {
			headGroupList.get(i).setValues((Map) headData.get(i));
		}

		for (int i = 0; i < bodyGroupList.size(); i++) {
			bodyGroupList.get(i).setValues((Map) bodyData.get(i));
		}
		expression();
		progressDlg.dismiss();

	}

	private void expression() {
		// Re-runs local formulas on every header group and then every body group, so derived
		// fields match the restored values.
		for (int i = 0; i < commonForm.getHeaderGroupList().size(); i++) {
			commonForm.getHeaderGroupList().get(i).localFormulars();
		}

		for (int i = 0; i < commonForm.getBodyGroupViewList().size(); i++) {
			commonForm.getBodyGroupViewList().get(i).localFormulars();
		}

	}

	@Override
	protected void setLocation(Location location) {
		super.setLocation(location);
		// Only new type 5 forms turn a location fix into an address; other types keep just the
		// base class handling.
		if("5".equals(objectType) && !isedit){
			if(geocodeSearch == null) {
				geocodeSearch = new GeocodeSearch(this);
				geocodeSearch.setOnGeocodeSearchListener(this);
			}
			LatLonPoint loc = new LatLonPoint(location.getLatitude(), location.getLongitude());
			// Reverse-geocode query around the fix with a radius of 1 and the AMAP coordinate
			// type; the answer arrives in onRegeocodeSearched.
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 1f, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 writes the formatted address into the shared GPS info; any other
		// code leaves the address as it was.
		if(rCode ==1000){
			getGpsInfo().setAddress(result.getRegeocodeAddress().getFormatAddress());
		}
	}

	private void addSubmitListener() {
		// The submit call sends the parameters built in initData: client id, submit type "1" for
		// new or "2" for edit, main id, function info and the save action.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If a field has focus, the first tap only clears focus and hides the keyboard. A
				// further tap with nothing focused submits a form that was set up.
				if (commonForm.getFocusedChild() != null) {
					commonForm.getFocusedChild().clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);

				} else if (saveParaData != null) {
					submit(CustomerNewFormActivity.this, saveParaData.getClientid(),
							saveParaData.getSubmittype(),
							saveParaData.getMainid(),
							saveParaData.getMainfuninfo(),
							saveParaData.getActiontype());
				}
			}
		});
	}

	@Override
	protected void saveSucess(Map<?, ?> map) {
		// Drops a draft this form came from, and always clears TreeReferIds so a later form does
		// not pick up stale tree references.
		super.saveSucess(map);
		if (cacheVO != null) {
			cacheVO = null;
			LocalStorageUtil.deleteVO(CustomerNewFormActivity.this, dataItem);
		}
		/**TreeReferIds**/
		PreferencesUtil.delPreference(this,"TreeReferIds");
		SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
		if (data != null) {
			String objectid = data.getId();
			// Edit saves return the id from the reply with result 1 to the caller.
			if (isedit) {
				Intent i = new Intent();
				i.putExtra("objectid", objectid);
				setResult(1, i);
				finish();
			} else {
				ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
				funinfoList.add(funInfo);
				Intent intent = new Intent();
				intent.putExtra("funinfo", funinfoList);
				intent.putExtra("id", objectid);
				intent.putExtra("title", titleStr);
				intent.putExtra("actiontype", getActionType(objectType));
				intent.putExtra("objectType", objectType);
				// New records: the result depends on type. Example: "3" returns result 2 carrying
				// the list target, "8" returns 1, and any type not listed here, such as "7", sets
				// no result and does not finish.
				switch (Integer.valueOf(objectType)) {
				case 2:
				case 4:
				case 5:
				case 6:
				case 9:
				case 10010:
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					// The list target and CLEAR_TOP are left off only when the launch carried
					// xlxmainrequestcode 80; either way the intent is only returned through
					// setResult.
					if (getIntent().getIntExtra(
							"xlxmainrequestcode", -1) != 80) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(this, MajorObjectListActivity.class);
					}
					setResult(1, intent);
					finish();
					break;
				case 1:
				case 3:
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(2, intent);
					finish();
					break;
				case 8:
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(1, intent);
					finish();
					break;
				default:
					break;
				}
			}
		} else {
			// A reply with no saved-data entry still closes the screen with result 1.
			setResult(1);
			finish();
		}
	}

	protected String[] getActionType(String objectType) {
		// Gives the detail and related-list action names for a type; unknown types give two empty
		// strings, and 10010 has no related action.
		String[] objListActionType = { "", "" };
		switch (Integer.valueOf(objectType)) {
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
		case 10010:
			objListActionType[0] = "getFormDetail";
			objListActionType[1] = "";
			break;
		default:
			break;
		}
		return objListActionType;
	}

	protected void addGPSUpdateBtn(CommonFormLayout detailView) {
		// Only types 1 and 2 get the relocate button. Example: at density 2.0 it is 96 px tall
		// with 16 px left, top and right margins.
		if (objectType.equals("1") || objectType.equals("2")) {
			Button button = new Button(this);
			button.setBackgroundResource(R.drawable.button_bk_blue);
			button.setText(R.string.relocated);
			button.setTextColor(Color.rgb(255, 255, 255));
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					(int) (48 * getResources().getDisplayMetrics().density));
			params.setMargins((int) (8 * getResources().getDisplayMetrics().density), (int) (8 * getResources()
					.getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density), 0);
			button.setLayoutParams(params);
			button.setGravity(android.view.Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkGPSLocation();
				}
			});
			detailView.addView(button);
		}
	}

	private void checkGPSLocation() {
		// Opens the map picker; the chosen point comes back in onActivityResult under
		// REQUEST_CODE_MAP.
		Intent intent = new Intent(this, AttendMapActivity.class);
		startActivityForResult(intent, REQUEST_CODE_MAP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_MAP: {
				// A picked location with an empty longitude counts as no choice, so the current
				// GPS fix is used instead.
				if (resultCode == Activity.RESULT_OK) {
					GpsInfoVO location = (GpsInfoVO) data.getSerializableExtra("location");
					if (TextUtils.isEmpty(location.getJlongitude())) {
						manualGpsInfo = getGpsInfo();
					} else {
						manualGpsInfo = location;
					}
				}
				break;
			}
			default: {
				break;
			}
		}
		// Looked at for every request code: result 1 resets the hotspot field and decides again
		// whether it can be edited.
		switch (resultCode) {
			case 1:
				setHOTSPANCOByCustomerType(false);
				break;
			default:
				break;
		}
	}

	//选择客户类型后，设置是否热点联系人是否可编辑
	public void setHOTSPANCOByCustomerType(boolean bIsInitial)
	{
		// Only for type 1. For each header group holding vdef46, every header group is searched
		// for a vdef47 field.
		if (objectType.equals("1")) //仅对客户生效
		{
			List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();
			for (CommonFormGroupView head : headerGroupList) {
				AbsCommonFormView viewCustomerType = head.findViewByItemKey("vdef46");
				if(viewCustomerType!=null){
					AbsCommonFormView viewHOTSPANCOByCustomerType = null;
					// The loop stops at the first vdef47 that is a boolean view; if none is, the
					// variable keeps whatever the last group returned, possibly null.
					for (CommonFormGroupView body : headerGroupList) {
						viewHOTSPANCOByCustomerType = body.findViewByItemKey("vdef47");
						if(viewHOTSPANCOByCustomerType!=null && (viewHOTSPANCOByCustomerType instanceof CFEditBooleanView)){
							break;
						}
					}
					if (null != viewHOTSPANCOByCustomerType) {
						// Later calls reset the field to "N" before deciding whether it can be
						// edited; initial calls keep its value.
						if (!bIsInitial)
						{
							viewHOTSPANCOByCustomerType.setDefaultValue(null,"N");
						}						
						// Editable only when the vdef46 value is exactly "khdj01", otherwise
						// read-only.
						if (viewCustomerType.getValue().getValue().equals("khdj01")) //客户类型为khdj01时可编辑，否则只读
						{
							viewHOTSPANCOByCustomerType.setClickable(true);
						} 
						else
						{
							viewHOTSPANCOByCustomerType.setClickable(false);
						}
					}
				}
			}
		}
	}

	protected void addDelButton (CommonFormLayout detailView) {
		// No delete for types 4 and 9 or when the launch set isdelete false; ishavedel tells the
		// layout a delete button is present.
		if (!"4".equals(objectType) && !"9".equals(objectType)&& isdelete) {
			detailView.ishavedel = true;
			Button btn = new Button(this);
			btn.setTextColor(Color.rgb(255, 255, 255));
			btn.setBackgroundResource(com.yonyou.utils.R.color.red);
			btn.setText(getResources().getString(com.yonyou.utils.R.string.delete));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (48 * getResources()
							.getDisplayMetrics().density));
			params.setMargins(
					(int) (8 * getResources().getDisplayMetrics().density),
					(int) (8 * getResources().getDisplayMetrics().density),
					(int) (8 * getResources().getDisplayMetrics().density), 0);
			btn.setLayoutParams(params);
			btn.setGravity(android.view.Gravity.CENTER);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CustomerNewFormActivity.this);
					builder.setMessage(getResources().getString(
							R.string.isdelete));
					// The negative slot holds the confirm text and runs the delete; the positive
					// slot just closes the dialog.
					builder.setNegativeButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDlg.show(false);
									// Type strings ending in 8 delete through
									// SubmitOBJActionProvider with a "delete" action and an empty
									// list; the rest use DelCFDataProvider. Both send mainid,
									// which is objectid when editing, and reply to the handler.
									if(objectType.endsWith("8")){
										SubmitOBJActionProvider delProvider = new SubmitOBJActionProvider(
												CustomerNewFormActivity.this, handler);
										delProvider.doAction(getDelActionType(objectType), saveParaData.getClientid(), saveParaData.getMainid(), funInfo,wa.android.libs.util.V631BaseActivity.getGpsInfo(), "delete", new ArrayList<>());
									}else {
										DelCFDataProvider delProvider = new DelCFDataProvider(
												CustomerNewFormActivity.this, handler);
										delProvider.delObject(
												getDelActionType(objectType),
												saveParaData.getClientid(), saveParaData.getMainid(), funInfo,wa.android.libs.util.V631BaseActivity.getGpsInfo());
									}

								}
							});
					builder.setPositiveButton(
							com.yonyou.utils.R.string.cancel, null);
					builder.create().show();
				}
			});
			detailView.addView(btn);
		}
	}

	private void addSaveButton (CommonFormLayout detailView) {
		// Temp-save button, 48 dp tall with only a 20 dp top margin, tagged "tempsave".
		Button button = new Button(this);
		button.setBackgroundColor(Color.parseColor("#73e5ac"));
		button.setTextColor(Color.WHITE);
		button.setText("暂存");
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTag("tempsave");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density));
		params.setMargins(0, (int) (20 * getResources().getDisplayMetrics().density), 0, 0);
		button.setLayoutParams(params);
		button.setGravity(android.view.Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tempsave();
			}
		});
		button.setVisibility(View.VISIBLE);
		detailView.addView(button);
	}

	// 提示暂存
	protected void openTempSaveDialog() {
		// The confirm button is in the negative slot and temp-saves; the other button only closes
		// the dialog.
		new AlertDialog.Builder(this).setMessage("网络信号不好，是否暂存?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tempsave();
						dialog.dismiss();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void tempsave() {
		// The draft holds the template, ids, title, name, the TreeReferIds preference and all head
		// and body values. That is everything initData and restoreCachedValues need to rebuild the
		// form.
		cacheVO = new CFormCacheVO();
		cacheVO.setTemplate(templateVO);
		cacheVO.setTemplateComponentVO(templatevo);
		cacheVO.setFormtype(objectType);
		cacheVO.setRelated(false);
		cacheVO.setObjecttype(objectType);
		cacheVO.setEdited(isedit);
		cacheVO.setObjectid(objectid);
		cacheVO.setTitlestr(titleStr);
		cacheVO.setCorpName(name);
		/**TreeReferIds**/
		ParamItem paramItem = new ParamItem();
		paramItem.setId("TreeReferIds");
		paramItem.setValue(PreferencesUtil.readPreference(this, "TreeReferIds"));
		cacheVO.addParamItem(paramItem);
		
		
		// 下面的操作是为了准备数据
		StorageVO storageVO = new StorageVO();
		commonForm.getStorageData(storageVO);

		cacheVO.setHeadData(storageVO.headData);
		cacheVO.setBodyData(storageVO.bodyData);
		// New forms have no id, so the draft key is built from type and function info, with null
		// parts left empty. Example: type "5", funcode "X1", bnstype null, subbnstype "S" gives
		// "5_X1__S". Edits use objectid.
		String key;

		List<String> descList = new ArrayList<String>();
		descList.add(CacheUtils.getCurTime());
		descList.add(titlename);
		// The description is current time and title, plus the company name when editing.
		if (isedit) {
			key = objectid;
			descList.add(name);
		} else {
			key = new StringBuilder(objectType).append("_")
					.append(funInfo.getFuncode())
					.append("_")
					.append(funInfo.getBnstype() == null ? "" : funInfo
							.getBnstype())
					.append("_")
					.append(funInfo.getSubbnstype() == null ? "" : funInfo
							.getSubbnstype()).toString();
		}

		CacheUtils.storeDataWithoutCertain(this, cacheVO, descList,
				CustomerNewFormActivity.class, key);

		// The screen closes once the draft is stored; the draft launch path of initData brings it
		// back.
		finish();

	}


	protected String getSaveActionType(String objectType) {
		// Server save action for a type; unknown types give an empty string.
		String objListActionType = "";
		switch (Integer.valueOf(objectType)) {
		case 1:
			objListActionType = "saveCustomerData";
			break;
		case 2:
			objListActionType = "saveLeadData";
			break;
		case 3:
			objListActionType = "saveContactor";
			break;
		case 4:
			objListActionType = "saveBOData";
			break;
		case 5:
			objListActionType = "saveActionData";
			break;
		case 6:
			objListActionType = "saveCFormData";
			break;
		case 7:
			objListActionType = "saveSeviceOrderData";
			break;
		case 9:
			objListActionType = "saveAssistOrderData";
			break;
		case 8:
			objListActionType = "saveReceiptData";
			break;
		case 10010:
			objListActionType = "saveFormData";
			break;
		default:
			break;
		}
		return objListActionType;
	}

	private boolean isMultiline(String objectType) {
		// True only for types 4, 5 and 6.
		boolean is = false;
		switch (Integer.valueOf(objectType)) {
		case 6:
		case 5:
		case 4:
			is = true;
			break;
		default:
			break;
		}
		return is;
	}

	protected String getDelActionType(String objectType) {
		// Delete action for a type; types 8, 9 and 10010 map to their submit actions, and type 8
		// sends its action with "delete".
		String objListActionType = "";
		switch (Integer.valueOf(objectType)) {
		case 1:
			objListActionType = "delCustomerObject";
			break;
		case 2:
			objListActionType = "delLeadObject";
			break;
		case 3:
			objListActionType = "delContactor";
			break;
		case 4:
			objListActionType = "delBOObject";
			break;
		case 5:
			objListActionType = "delActionObject";
			break;
		case 6:
			objListActionType = "delCFormObject";
			break;
		case 7:
			objListActionType = "delSeviceOrder";
			break;
		case 8:
			objListActionType = "submitReceiptAction";
			break;
		case 9:
			objListActionType = "submitAssistOrderAction";
			break;
		case 10010:
			objListActionType = "submitFormAction";
			break;
		default:
			break;
		}
		return objListActionType;
	}

	private String getTitleName(String objectType, boolean isedit) {
		String formTitle;
		// The edit or new prefix from resources is put before titleStr.
		if (isedit) {
			formTitle = getResources().getString(
					com.yonyou.utils.R.string.edit)
					+ titleStr;
		} else {
			formTitle = getResources().getString(
					R.string.edit_order_title_new)
					+ titleStr;
		}

		return formTitle;
	}

	private void alert(final Activity activity) {
		// Leave dialog with three choices: submit, leave without saving, or stay.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.alter_title));
		// Submits with the same parameters as the submit button.
		builder.setNeutralButton(getResources().getString(R.string.submittijiao),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// a form that was never set up (permission refused, cache unreadable) has nothing to submit
						if (saveParaData == null)
							return;
						submit(CustomerNewFormActivity.this, saveParaData.getClientid(),
								saveParaData.getSubmittype(),
								saveParaData.getMainid(),
                                saveParaData.getMainfuninfo(),
								saveParaData.getActiontype());
					}
				});
		builder.setNegativeButton(getResources()
				.getString(R.string.alter_confirm_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Leaving sets result 544 with the original intent only when isfromvisit
						// is true; otherwise the screen just finishes.
						if (isfromvisit) {
							setResult(544,
									getIntent());
						}
						finish();
					}
				});
		// Stay: a null listener only closes the dialog.
		builder.setPositiveButton(getResources()
				.getString(R.string.alter_not_cancel), null);
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always shows the leave dialog.
		alert(this);
	}
}
