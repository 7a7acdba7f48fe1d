/*
 * Edits or creates a monthly sales plan on the common form screen. onCreate sets up a Handler
 * whose callback is this activity. It loads the template through TemplateVOProvider, using the
 * template component and parameter items from the intent, and then installs the save listener.
 * Replies reach handleMessage by code: 3 brings the TemplateVO and draws the form, 0 and 7 refresh
 * references and cells, 2 reports a save, and 4, 5 and 8 show messages. Saving goes through the
 * overridden submit, which gathers the form data, adds GPS and the parameter items, and posts the
 * result with CFSaveDataRequester. On success the activity returns EDIT_OR_NEW_SUCCESS and closes.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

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
import wa.android.yonyoucrm.salesplan.monthlyplan.provider.SalesMonthPlanProvider;

public class SalesMonthPlanNewFormActivity extends CommonFormActivity implements Handler.Callback {

    private ArrayList<ParamItem> paramItems;

    private TemplateComponentVO templatevo;
    private TemplateVOProvider provider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the provider, so every reply the provider sends is routed to
        // handleMessage here.
        handler = new Handler(this);
        provider = new TemplateVOProvider(this, handler);
        // Views must exist before initData, which writes to title and submitButton.
        initViews();
        initData();
        addSubmitListener();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Both flags default to false when the caller leaves them out.
        isedit = intent.getBooleanExtra("isedit", false);
        ishavesub = intent.getBooleanExtra("ishavesub", false);
        objectType = intent.getStringExtra("objectType");
        String titleStr = intent.getStringExtra("titleStr");
        title.setText(titleStr);
        submitButton.setText(getString(R.string.save));
        objectid = intent.getStringExtra("objectid");

        templatevo = (TemplateComponentVO) intent.getSerializableExtra("templatevo");
        // Unchecked cast; null when the extra is absent. The same list is sent again with the save
        // request in submit.
        paramItems = (ArrayList<ParamItem>) intent.getSerializableExtra("paramitem");

        // The request is asynchronous; the template arrives later as code 3 in handleMessage.
        provider.requestTemplate(templatevo, null, paramItems);

        // funInfo comes from the first action of the template component, and submit later reads
        // its template type. When templatevo is null, funInfo is not changed here.
        if (templatevo != null) {
            funInfo = ((TemplateActionVO) templatevo.getActionList().get(0)).getFunInfo();
        }
        // Back opens a dialog asking what to do instead of closing at once.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert(SalesMonthPlanNewFormActivity.this);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Hides the progress indicator for every message before the code-specific handling.
        hideProgress();
        switch (msg.what) {

            case 4:
                @SuppressWarnings("rawtypes")
                Map mapforerror = (Map) msg.obj;
                ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
                toastMsg(ex.getMessageList().get(0));

                // An error reply can still carry reference values, so the form is updated after
                // the toast.
                updateReferTo(mapforerror);
                progressDlg.dismiss();
                break;
            case 5:
                @SuppressWarnings("rawtypes")
                Map flagMap = (Map) msg.obj;
                ExceptionEncapsulationVO flagvo = (ExceptionEncapsulationVO) flagMap.get("flagexception");
                toastMsg(flagvo.getFlagmessageList().get(0));
                // templateVO is only set by code 3; if no template has arrived, a no-data view is
                // shown in place of an empty form.
                if (templateVO == null) {
                    showNODataView();
                }
                progressDlg.dismiss();
                break;
            case 0:
                @SuppressWarnings("rawtypes")
                Map map = (Map) msg.obj;
                updateReferTo(map);
                progressDlg.dismiss();
                break;
            case 2:
                @SuppressWarnings("rawtypes")
                Map saveMap = (Map) msg.obj;
                saveSucess(saveMap);
                progressDlg.dismiss();
                break;
            case 8:
                @SuppressWarnings("rawtypes")
                Map tipMap = (Map) msg.obj;
                ExceptionEncapsulationVO tipvo = (ExceptionEncapsulationVO) tipMap.get("flagexception");
                toastMsg(tipvo.getFlagmessageList().get(0));
                progressDlg.dismiss();
                break;
            case 3:
                templateVO = (TemplateVO) msg.obj;
                updateUI();
                progressDlg.dismiss();
                break;
            case 7:
                @SuppressWarnings("rawtypes")
                Map cellMap = (Map) msg.obj;
                updateCell(cellMap);
                progressDlg.dismiss();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    private void addSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap while a field has focus only clears the focus and hides the keyboard, so a
                // second tap is needed to save.
                if (commonForm.getFocusedChild() != null) {
                    commonForm.getFocusedChild().clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
                } else {
                    ArrayList<FunInfoVO> funInfoVOs = new ArrayList<FunInfoVO>();
                    funInfoVOs.add(funInfo);
                    // The current time in milliseconds, as text, serves as the client id.
                    submit(SalesMonthPlanNewFormActivity.this,
                            "" + System.currentTimeMillis(),
                            funInfo.getTemplateType(),
                            objectid, funInfoVOs, "saveMonthPlanData");
                }
            }
        });
    }

    //自定义保存请求
    @Override
    public void submit(BaseActivity context, String clientid, String submittype, String mainid, List<FunInfoVO> mainfuninfo, String actiontype) {
        // childid is the child document id of the first body group, or empty when the template or
        // its body is missing.
        String childid = "";
        if (templateVO != null) {
            List<ElementGroupVO4Body> body = templateVO.getBodyList();
            if (body != null && body.size() > 0 && body.get(0) != null) {
                childid = body.get(0).getChilddocid();
            }
        }

        progressDlg.show(false);
        CFSaveDataRequester requester = new CFSaveDataRequester(context, handler);
        // When getSubmitData returns null, no request is sent and only the dialog is closed.
        CFSaveDataVO savedata = commonForm.getSubmitData(childid);
        if (savedata != null) {
            savedata.setActionType(actiontype);
            savedata.setClientid(clientid);
            savedata.setSubmittype(submittype);
            savedata.setMainid(mainid);
            // Manually entered GPS is used when it has a longitude; otherwise the current location
            // from getGpsInfo is attached.
            if (!TextUtils.isEmpty(manualGpsInfo.getJlongitude())) {
                savedata.addGPSInfo(manualGpsInfo);
            } else {
                savedata.addGPSInfo(getGpsInfo());
            }
            savedata.setMainfuninfo(mainfuninfo);
            // The same parameter items that loaded the template go with the save request.
            savedata.setParamItems(paramItems);
            requester.request(savedata);
        } else {
            progressDlg.dismiss();
        }
    }

    @Override
    protected void saveSucess(Map<?, ?> map) {
        super.saveSucess(map);
        // This result code tells the caller that the save succeeded.
        setResult(SalesMonthPlanProvider.EDIT_OR_NEW_SUCCESS);
        finish();
    }

    /**
     * The neutral button saves through submit, just like the save button. The negative button
     * finishes without saving. The positive button has no listener, so it only dismisses the
     * dialog and leaves the user on the form.
     */
    private void alert(Activity c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.alter_title));
        builder.setNeutralButton(getResources().getString(R.string.submittijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<FunInfoVO> funInfoVOs = new ArrayList<FunInfoVO>();
                funInfoVOs.add(funInfo);
                submit(SalesMonthPlanNewFormActivity.this,
                        "" + System.currentTimeMillis(),
                        funInfo.getTemplateType(),
                        objectid, funInfoVOs, "saveMonthPlanData");
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.alter_confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.alter_not_cancel), null);
        builder.create().show();
    }
}
