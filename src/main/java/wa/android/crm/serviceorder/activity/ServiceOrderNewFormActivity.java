/*
 * Runs the service order form in one of two ways. Launched from the intent, it requests the
 * template from the server and builds the form when message 3 arrives. Reopened from a local draft
 * file, it rebuilds the form at once from the cached template and header values. The extra form
 * button deletes an edited record or stores a new one as a draft, and a successful save removes
 * the draft it came from and returns the record id with result 1.
 */
package wa.android.crm.serviceorder.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.SaveCFVOSuc;
import wa.android.crm.commonform.dataprovider.DelCFDataProvider;
import wa.android.crm.commonform.dataprovider.TemplateVOProvider;
import wa.android.libs.cache.CacheUtils;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.cache.view.CFormCacheVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.yonyoucrm.R;

/**
 * The new and edit form of a service order (object type 7). A new form can be kept as a local
 * draft; an edit form can delete the record.
 */
public class ServiceOrderNewFormActivity extends CommonFormActivity {

	private TemplateComponentVO templatevo;
	private TemplateVOProvider provider;
	private String titleStr;
	private CFormCacheVO cacheVO;
	private DataItem dataItem;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first because the provider made below posts to it, and initData may send the
		// template request right away. Every message first dismisses the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDlg.dismiss();
				switch (msg.what) {
				case -10:
					toastMsg(getString(R.string.network_error));
					break;
				case 3:
					templateVO = (wa.android.libs.commonform.data.TemplateVO) msg.obj;
					updateUI();
					addFormButton();
					break;
				case 0:
					updateReferTo((Map<?, ?>) msg.obj);
					break;
				case 1:
					setResult(1);
					finish();
					break;
				case 2:
					saveSucess((Map<?, ?>) msg.obj);
					break;
				// Cases 5 and 8 show the server's refusal; when no template has arrived, the form
				// switches to the no-data view.
				case 5:
				case 8:
					toastMsg(((ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj).get("flagexception"))
							.getFlagmessageList().get(0));
					if (templateVO == null) {
						showNODataView();
					}
					break;
				default:
					break;
				}
			}
		};
		initViews();
		provider = new TemplateVOProvider(this, handler);
		initData();
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<FunInfoVO> list = new ArrayList<FunInfoVO>();
				list.add(funInfo);
				// The second flag is "2" for an edit, sent with the record id, and "1" for a new
				// record, sent with an empty id.
				submit(ServiceOrderNewFormActivity.this, "1", isedit ? "2" : "1", isedit ? objectid : "", list,
						"saveSeviceOrderData");
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		String storagePath = intent.getStringExtra(LocalStorageUtil.INTENT_PARMAS);
		// No storage path means a normal launch from the intent; a path means the form is reopened
		// from a draft.
		if (storagePath == null) {
			isedit = intent.getBooleanExtra("isedit", false);
			objectType = intent.getStringExtra("objectType");
			titleStr = intent.getStringExtra("titleStr");
			objectid = intent.getStringExtra("objectid");
			templatevo = (TemplateComponentVO) intent.getSerializableExtra("templatevo");
			// In both branches the function info comes from the first action of the template
			// component.
			funInfo = templatevo.getActionList().get(0).getFunInfo();
			progressDlg.show(false);
			provider.requestTemplate(templatevo, null);
		} else {
			dataItem = (DataItem) intent.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);
			cacheVO = (CFormCacheVO) LocalStorageUtil.ReadTxtFile(new File(storagePath));
			isedit = cacheVO.isEdited();
			objectType = cacheVO.getObjecttype();
			titleStr = cacheVO.getTitlestr();
			objectid = cacheVO.getObjectid();
			templatevo = cacheVO.getTemplateComponentVO();
			templateVO = cacheVO.getTemplate();
			funInfo = templatevo.getActionList().get(0).getFunInfo();
			updateUI();
			// Header group i is restored from the i-th saved header row, so the cached template
			// must produce the groups in the order they were stored.
			for (int i = 0; i < commonForm.getHeaderGroupList().size(); i++) {
				commonForm.getHeaderGroupList().get(i).setValues(cacheVO.headData.get(i));
			}
			addFormButton();
		}
		title.setText(titleStr);
	}

	/** Delete on an edit form; the local draft on a new one. */
	private void addFormButton() {
		// Added after updateUI in both load paths, so the button sits below the rebuilt form.
		Button button = new Button(this);
		if (isedit) {
			button.setText(R.string.delete);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ServiceOrderNewFormActivity.this).setMessage(R.string.isdelete)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Runs only after confirmation, and the delete uses this
									// form's record id and function info.
									progressDlg.show(false);
									new DelCFDataProvider(ServiceOrderNewFormActivity.this, handler).delObject(
											"delSeviceOrder", "1", objectid, funInfo, getGpsInfo());
								}
							}).setNegativeButton(R.string.cancel, null).show();
				}
			});
		} else {
			button.setText(R.string.tempsave);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tempsave();
				}
			});
		}
		commonForm.addView(button);
	}

	/** Keeps the form as a local draft, which the local drafts list opens again here. */
	private void tempsave() {
		cacheVO = new CFormCacheVO();
		cacheVO.setTemplate(templateVO);
		cacheVO.setTemplateComponentVO(templatevo);
		cacheVO.setFormtype(objectType);
		cacheVO.setObjecttype(objectType);
		cacheVO.setEdited(isedit);
		cacheVO.setObjectid(objectid);
		cacheVO.setTitlestr(titleStr);
		StorageVO storageVO = new StorageVO();
		commonForm.getStorageData(storageVO);
		cacheVO.setHeadData(storageVO.headData);
		cacheVO.setBodyData(storageVO.bodyData);
		// The draft's description is its save time followed by the shown title. The key below
		// joins type, funcode, bnstype and subbnstype with underscores, nulls as empty text: type
		// "7", funcode "F1", no bnstype and subbnstype "S" give "7_F1__S".
		List<String> descList = new ArrayList<String>();
		descList.add(CacheUtils.getCurTime());
		descList.add(title.getText().toString());
		// the key the object list looks a new form's draft up by
		CacheUtils.storeDataWithoutCertain(this, cacheVO, descList, ServiceOrderNewFormActivity.class,
				objectType + "_" + funInfo.getFuncode() + "_" + (funInfo.getBnstype() == null ? "" : funInfo.getBnstype())
						+ "_" + (funInfo.getSubbnstype() == null ? "" : funInfo.getSubbnstype()));
		finish();
	}

	@Override
	protected void saveSucess(Map<?, ?> map) {
		super.saveSucess(map);
		// cacheVO is non-null here when the form was opened from a draft, and then that stored
		// draft is removed once the record is saved.
		if (cacheVO != null) {
			LocalStorageUtil.deleteVO(this, dataItem);
		}
		Intent intent = new Intent();
		SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
		// A save reply with saveformdata supplies the saved record's id; otherwise the id the form
		// was opened with is returned.
		intent.putExtra("objectid", data != null ? data.getId() : objectid);
		setResult(1, intent);
		finish();
	}
}
