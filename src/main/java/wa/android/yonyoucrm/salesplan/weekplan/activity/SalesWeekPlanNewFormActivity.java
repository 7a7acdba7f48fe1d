/*
 * Holds the form for creating or editing a sales week plan. onCreate makes this activity the
 * handler's callback and creates the TemplateVOProvider with that handler. initData then reads the
 * intent, requests the form template and takes funInfo from the first action of the template
 * component. Provider and save replies come back through handleMessage: code 3 builds the form,
 * code 2 means the save succeeded and closes the screen, and the other codes update fields or show
 * a toast. Both the save button and the back dialog go through submit. submit packs the form data,
 * GPS info and the intent's paramitems into a CFSaveDataVO and sends it with the action
 * "saveWeekPlanData".
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.CFSaveDataRequester;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.TemplateVOProvider;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.yonyoucrm.R;

public class SalesWeekPlanNewFormActivity extends CommonFormActivity implements
		Handler.Callback {

	/**
	 * The paramitems from the intent; they are sent with the template request and attached again
	 * to every save.
	 */
	private ArrayList<ParamItem> paramItems;

	private TemplateVOProvider provider;
	private TemplateComponentVO templatevo;


	@SuppressWarnings("unchecked")

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before the provider because the provider keeps it to deliver its
		// replies.
		handler = new Handler(this);
		provider = new TemplateVOProvider(this, handler);
		this.initViews();
		this.initData();

		this.addSubmitListener();
	}

	protected void initData() {
		super.initData();

		Intent intent = getIntent();

		isedit = intent.getBooleanExtra("isedit", false);

		ishavesub = intent.getBooleanExtra("ishavesub", false);

		objectType = intent.getStringExtra("objectType");
		
		String titleStr = intent.getStringExtra("titleStr");
		title.setText(titleStr);

		submitButton.setText(getString(R.string.save));

		objectid = intent.getStringExtra("objectid");

		templatevo = (TemplateComponentVO) intent.getSerializableExtra("templatevo");
		
		paramItems = (ArrayList<ParamItem>) intent.getSerializableExtra("paramitem");

		// The request is sent even when templatevo is null, but funInfo is only read from it when
		// it is present.
		provider.requestTemplate(templatevo, null, paramItems);
		if (templatevo != null) {
			funInfo = ((TemplateActionVO) templatevo.getActionList().get(0)).getFunInfo();
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert(SalesWeekPlanNewFormActivity.this);
			}
		});
	}

	public boolean handleMessage(Message msg) {
		// The progress indicator is hidden before dispatch, whatever the message code.
		hideProgress();
		switch (msg.what) {
		case 0:
			Map<?, ?> map = (Map<?, ?>) msg.obj;
			updateReferTo(map);
			progressDlg.dismiss();
			break;
		case 3:

			templateVO = (TemplateVO) msg.obj;
			updateUI();
			progressDlg.dismiss();
			break;
		case 5:
			Map<?, ?> flagMap = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO flagvo = (ExceptionEncapsulationVO) flagMap
					.get("flagexception");
			toastMsg(flagvo.getFlagmessageList().get(0));
			// A flag message that arrives before any template has loaded leaves the form empty, so
			// the no-data view replaces it.
			if (templateVO == null) {
				showNODataView();
			}
			progressDlg.dismiss();
			break;
		case 4:
			Map<?, ?> errorMap = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO vo = (ExceptionEncapsulationVO) errorMap
					.get("exception");
			toastMsg(vo.getMessageList().get(0));
			updateReferTo(errorMap);
			progressDlg.dismiss();
			break;
		case 7:
			Map<?, ?> cellMap = (Map<?, ?>) msg.obj;
			updateCell(cellMap);
			progressDlg.dismiss();
			break;
		case 2:
			Map<?, ?> saveMap = (Map<?, ?>) msg.obj;
			saveSucess(saveMap);
			progressDlg.dismiss();
			break;
		case 8:
			Map<?, ?> tipMap = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO tipvo = (ExceptionEncapsulationVO) tipMap
					.get("flagexception");
			toastMsg(tipvo.getFlagmessageList().get(0));
			progressDlg.dismiss();
			break;

		}
		// Returning false reports the message as unhandled to the Handler, though every case above
		// has already acted on it.
		return false;
	}
	
	private void addSubmitListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While a field has focus, a tap only clears that focus and hides the keyboard
				// without saving. A second tap, with nothing focused, submits.
				if (commonForm.getFocusedChild() != null) {

					commonForm.getFocusedChild().clearFocus();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
				} else {
					ArrayList<FunInfoVO> funInfoVOs = new ArrayList<FunInfoVO>();
					funInfoVOs.add(funInfo);
					// The clientid is the current time in milliseconds as text, for example
					// "1712345678901". It gives each save attempt its own id.
					submit(SalesWeekPlanNewFormActivity.this, ""
							+ System.currentTimeMillis(), funInfo
							.getTemplateType(), objectid, funInfoVOs, "saveWeekPlanData");
				}
			}
		});
	}
	
	public void submit(BaseActivity context, String clientid,
			String submittype, String mainid, List<FunInfoVO> mainfuninfo,String actiontype) {
		// childid stays "" unless the template has a non-null first body group; that group's child
		// document id is used.
		String childid = "";
		if (null != templateVO) {
			List<ElementGroupVO4Body> body = templateVO.getBodyList();
			if (null != body && body.size() > 0 && body.get(0) != null) {
				childid = body.get(0).getChilddocid();
			}
		}
		// The dialog is shown before the form data is read. If getSubmitData returns null, the
		// else branch closes it again and nothing is sent.
		progressDlg.show(false);
		CFSaveDataRequester requester = new CFSaveDataRequester(context,
				handler);
		CFSaveDataVO saveData = commonForm.getSubmitData(childid);
		if (null != saveData) {
			saveData.setActionType(actiontype);
			saveData.setClientid(clientid);
			saveData.setSubmittype(submittype);
			saveData.setMainid(mainid);
			// A manual location is used only when it has a longitude; otherwise the device GPS
			// reading from getGpsInfo is attached.
			if (TextUtils.isEmpty(manualGpsInfo.getJlongitude())) {
				saveData.addGPSInfo(getGpsInfo());
			} else {
				saveData.addGPSInfo(manualGpsInfo);
			}

			saveData.setMainfuninfo(mainfuninfo);
			saveData.setParamItems(paramItems);
			requester.request(saveData);
		} else {
			progressDlg.dismiss();
		}
	}
	
	@Override
	protected void saveSucess(Map<?, ?> map) {
		super.saveSucess(map);
		// This result code tells the caller the plan was saved.
		setResult(SalesWeekPlanActivity.EDIT_OR_NEW_SUCCESS);
		// Closing the screen right after setResult returns the success code to the screen that
		// opened this one.
		finish();
	}
	
	/**
	 * The back button opens a dialog with three choices. The neutral button saves exactly as the
	 * save button does, the negative button closes without saving, and the positive button has no
	 * listener, so it only closes the dialog and keeps the form open.
	 */
	private void alert(final Activity context){
		AlertDialog.Builder builder = new AlertDialog.Builder(SalesWeekPlanNewFormActivity.this);
		builder.setMessage(getResources().getString(R.string.alter_title));
		builder.setNeutralButton( getResources().getString(R.string.submittijiao),
				 new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton){

				ArrayList<FunInfoVO> funInfoVOs = new ArrayList<FunInfoVO>();
				funInfoVOs.add(funInfo);
				submit(SalesWeekPlanNewFormActivity.this, ""
						+ System.currentTimeMillis(), funInfo
						.getTemplateType(), objectid, funInfoVOs, "saveWeekPlanData");
				
			}
		});
		
		builder.setNegativeButton(getResources().getString(R.string.alter_confirm_cancel),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		builder.setPositiveButton(getResources().getString(R.string.alter_not_cancel), null);
		builder.create().show();
	}
}
