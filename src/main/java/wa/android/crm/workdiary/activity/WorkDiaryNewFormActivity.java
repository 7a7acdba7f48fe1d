/*
 * Builds and runs a template-driven form for creating or editing a record, with a photo grid and a
 * local draft store attached. Startup waits for runtime permissions. Once they are granted, the
 * views, the submit listener and the template provider are set up, and initData either requests
 * the template from the server or rebuilds the form from a stored draft file. Provider results
 * come back through one Handler, whose message codes drive rendering, photo loading, save
 * completion, deletion and error toasts. When pictures exist, saving has two stages: the form
 * reply is kept in tempmap while the pictures upload, and completion runs after the upload reply.
 * Pictures from the camera or the gallery arrive in onActivityResult, are Base64-encoded into
 * attachment objects, and are kept in the photo view's own list.
 */
package wa.android.crm.workdiary.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.Base64;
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
import wa.android.crm.commonform.util.ReadUtil;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.CFEditBooleanView;
import wa.android.crm.customer.activity.AttendMapActivity;
import wa.android.crm.customer.dataprovider.SubmitObjectActionProvider;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.dataprovider.SubmitOBJActionProvider;
import wa.android.crm.workdiary.provider.WorkDiaryImageProvider;
import wa.android.crm.workdiary.view.WorkDiaryEditPhotoListView;
import wa.android.crm.workdiary.vo.WorkDiaryAttachmentListVO;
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
import wa.android.libs.commonform.data.WorkDiaryAttachmentVO;
import wa.android.libs.util.PhotoHandler;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * 功能:工作日志添加Form
 */
public class WorkDiaryNewFormActivity extends CommonFormActivity implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Created in permissionYesCallback before initData runs, because initData and requestAgain
     * both call requestTemplate on it and would fail on a null provider.
     */
    private TemplateVOProvider provider;
    /**
     * Filled once at the end of initData and read by the submit button, the exit prompt and the
     * delete button. It holds client id "1", plus submit type "2" with the record id when editing,
     * or submit type "1" with an empty id for a new record.
     */
    private SaveParaData saveParaData;
    protected String titleStr;
    /**
     * Identifies the stored draft this form was opened from; saveSucess passes it to
     * LocalStorageUtil.deleteVO so that a successfully saved draft is removed.
     */
    private DataItem dataItem;
    /**
     * Non-null while the form shows a draft read from storage, or after tempsave builds a new one.
     * saveSucess deletes the stored draft only when this is set, then clears it.
     */
    private CFormCacheVO cacheVO;

    /**
     * Component descriptor sent with the template request. The first entry of its action list
     * supplies funInfo. It is separate from the inherited templateVO, which holds the fetched
     * template itself.
     */
    private TemplateComponentVO templatevo;
    /**
     * Result of getTitleName; shown in the title bar and stored as the second description entry of
     * a draft.
     */
    private String titlename;
    /**
     * Corp name read from the intent or the draft; tempsave adds it as a third draft description
     * entry only for edits.
     */
    private String name;

    /**
     * Folder of the current picture, set with a trailing separator by takeNewPhoto and by the
     * gallery branch, so filePath + fileName is the full path that handlePic reads.
     */
    String filePath;

    String fileName;
    /**
     * Checked by the leave button in alert: when true, result 544 is returned together with the
     * launching intent.
     */
    private boolean isfromvisit;
    /**
     * Holds the save reply from message 2 while pictures upload; message 701 then passes it to
     * saveSucess.
     */
    private Map<?, ?> tempmap;
    WorkDiaryEditPhotoListView workDiaryEditPhotoListView;
    
    /**
     * Request code of the map picker. It stays distinct from 200 (camera and gallery) and 300
     * (photo viewer) so that onActivityResult can tell the results apart.
     */
    private static final int REQUEST_CODE_MAP = 101;
    /**
     * Created lazily on the first qualifying location fix in setLocation and reused after that.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * The camera and the gallery both return under request code 200. This flag is set when the
     * user picks one of them and tells onActivityResult which branch to run.
     */
    boolean isTakePhoto = false;

    /**
     * Replaced by the draft's attachment list in initData; it can become null when the draft holds
     * none.
     */
    List<WorkDiaryAttachmentVO> workDiaryAttachmentVOs = new ArrayList<WorkDiaryAttachmentVO>();

    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Agreeing resumes the pending permission request and refusing cancels it. Either
            // button closes the dialog first.
            new AlertDialog.Builder(WorkDiaryNewFormActivity.this)
                    .setTitle("友情提醒")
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
                    })
                    .show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler must exist before applyPermissions, because every provider created after the
        // grant posts its results to it. The form itself is not built here; it appears only
        // through permissionYesCallback.
        super.onCreate(savedInstanceState);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Runs before every branch. Branches that must keep a dialog visible, such as
                // message 2 with pictures, show it again afterwards.
                hideProgress();
                Map<?, ?> mapforerror;
                ExceptionEncapsulationVO ex;
                switch (msg.what) {
                    case -10:// 网络问题提示
                        toastMsg(getResources().getString(R.string.network_error));
                        // Before the template has built the form there is nothing to keep.
                        if (templateVO != null) {
                            openTempSaveDialog();
                        }
                        progressDlg.dismiss();
                        break;
                    case 0:
                        Map<?, ?> referMap = (Map<?, ?>) msg.obj;
                        // A reference-field reply: the whole map is passed to updateReferTo, and
                        // the progress dialog is closed.
                        updateReferTo(referMap);
                        progressDlg.dismiss();
                        break;
                    case 1:
                        delSucess();
                        progressDlg.dismiss();
                        break;
                    case 700:
                        // Reply to the picture download that updateUI starts in edit mode. The
                        // listener is rebound because it captures the photo list that exists when
                        // it is bound.
                        Map<?, ?> imageMap = (Map<?, ?>) msg.obj;
                        WorkDiaryAttachmentListVO workDiaryAttachmentListVO = (WorkDiaryAttachmentListVO) imageMap.get("attachmentListVO");
                        workDiaryEditPhotoListView.setData(workDiaryAttachmentListVO.getAttachmentlist());
                        refreshClickListener();
                        break;
                    case 701:
                        // Second stage of a save with pictures. Completion uses the form reply
                        // stored by message 2, not this message's own object.
                        saveSucess(tempmap);
                        break;
                    case 2:
                        Map<?, ?> map = (Map<?, ?>) msg.obj;
                        boolean isHavePic;
                        // With a non-empty photo list, submitPic starts the upload and completion
                        // waits for message 701. With no pictures, completion runs at once.
                        isHavePic = submitPic(msg);
                        if (!isHavePic) {
                            saveSucess(map);
                            progressDlg.dismiss();
                            break;
                        }
                        tempmap = map;
                        // Shown again because hideProgress already ran at the top; the dialog
                        // stays up while the pictures upload.
                        progressDlg.show();
                        break;
                    case 3:// 取Template
                        // Template reply: updateUI builds the fields and the photo grid. New
                        // records get the temporary-save button unless objectType is "10". Edits
                        // get the relocate button, which addGPSUpdateBtn adds only for types 1 and
                        // 2.
                        templateVO = (TemplateVO) msg.obj;
                        updateUI();
                        if (isedit) {
                            addGPSUpdateBtn(commonForm);
                        }
                        if (!"10".equals(objectType)) {
                            if (!isedit) {
                                addSaveButton(commonForm);
                            }
                        }
                        progressDlg.dismiss();
                        break;
                    case 4:
                        mapforerror = (Map<?, ?>) msg.obj;
                        ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
                        // Only the first entry of the exception's message list is shown. The
                        // reference fields are still updated from the same map.
                        toastMsg(ex.getMessageList().get(0));
                        updateReferTo(mapforerror);
                        progressDlg.dismiss();
                        break;
                    case 5:
                        Map<?, ?> mapforflag = (Map<?, ?>) msg.obj;
                        ExceptionEncapsulationVO submitFlag = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
                        toastMsg(submitFlag.getFlagmessageList().get(0));
                        if (templateVO == null) {
                            showNODataView();
                        }
                        progressDlg.dismiss();
                        // When submitApproval is absent, String.valueOf yields "null", which
                        // Boolean.valueOf reads as false, so the form stays open. Only the text
                        // "true", in any letter case, closes it and returns the record id with
                        // result 1.
                        String needBack = String.valueOf(mapforflag.get("submitApproval"));
                        if (Boolean.valueOf(needBack)) {
                            Intent i = new Intent();
                            i.putExtra("objectid", objectid);
                            setResult(1, i);
                            finish();
                        }
                        break;
                    case 6:
                        Map<?, ?> formulaMap = (Map<?, ?>) msg.obj;
                        // Messages 6, 7, 15 and 17 each pass their map to a single form method and
                        // then close the progress dialog.
                        updateFormulaItem(formulaMap);
                        progressDlg.dismiss();
                        break;
                    case 7:// 联动
                        Map<?, ?> linkageMap = (Map<?, ?>) msg.obj;
                        updateCell(linkageMap);
                        progressDlg.dismiss();
                        break;
                    case 8:
                        Map<?, ?> flagMap = (Map<?, ?>) msg.obj;
                        ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) flagMap.get("flagexception");
                        toastMsg(flagException.getFlagmessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    case 9:// 重新请求
                        // Repeats the template request with the same descriptor that initData
                        // sent.
                        requestAgain();
                        break;
                    case 11:// 封装exception
                        Map<?, ?> errorMap = (Map<?, ?>) msg.obj;
                        ExceptionEncapsulationVO error = (ExceptionEncapsulationVO) errorMap.get("exception");
                        toastMsg(error.getMessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    case 15:
                        Map<?, ?> gpsmap = (Map<?, ?>) msg.obj;
                        checkGpsInMap(gpsmap);
                        progressDlg.dismiss();
                        break;
                    case 17:
                        Map<?, ?> deleteMap = (Map<?, ?>) msg.obj;
                        deleteCell(deleteMap);
                        progressDlg.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // The whole setup chain starts here; without a grant on API 23 and above, the form is
        // never built.
        applyPermissions();
    }

    @Override
    public void updateUI() {
        // Runs after the base class lays out the template. The photo grid starts empty and is
        // appended to commonForm after the template's views. In edit mode the existing pictures
        // are fetched by record id and arrive as message 700.
        super.updateUI();
        workDiaryEditPhotoListView = new WorkDiaryEditPhotoListView(this);
        workDiaryEditPhotoListView.setData(null);
        refreshClickListener();
        commonForm.addView(workDiaryEditPhotoListView);
        if (isedit) {//编辑状态从服务器下载图片
            WorkDiaryImageProvider workDiaryImageProvider = new WorkDiaryImageProvider(this, handler, 100);
            workDiaryImageProvider.getWorkDiaryZipPic(objectid);
        }
    }

    /**
     * Reads the photo list once, so the listener works on that list object; it must be rebound
     * whenever the view's list may have been replaced. Also closes the progress dialog, which ends
     * the wait after updateUI or after a draft is restored.
     */
    private void refreshClickListener() {
        final List<WorkDiaryAttachmentVO> diaryAttachmentVOs = workDiaryEditPhotoListView.getPics();
        workDiaryEditPhotoListView.getPicGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell one past the last picture is the add cell. With 3 pictures, positions 0
                // to 2 open the viewer and position 3 opens the add-picture chooser.
                if (position == diaryAttachmentVOs.size()) {
                    final String[] items = new String[] { getString(R.string.takePhoto), "照片"};
                    AlertDialog.Builder  dialog = new AlertDialog.Builder(WorkDiaryNewFormActivity.this).setTitle(getString(R.string.uploadAttachment))
                            .setAdapter(new ArrayAdapter<String>(WorkDiaryNewFormActivity.this, R.layout.photo_type_item, R.id.photo_type, items),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The choice is matched by label text, so the literal
                                            // compared here must equal the second entry in items.
                                            if(items[which].equals("照片")){
                                                Intent intent = new Intent(Intent.ACTION_PICK);
                                                intent.setType("image/*");
                                                isTakePhoto  = false;
                                                // Gallery and camera share request code 200;
                                                // isTakePhoto is what separates them in
                                                // onActivityResult.
                                                startActivityForResult(intent,
                                                        200);
                                            }else if(items[which]
                                                    .equals(getString(R.string.takePhoto))){
                                                isTakePhoto = true;
                                                takeNewPhoto();
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton(
                                    com.yonyou.utils.R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    dialog.show();
                } else {
                    // Only the id, path and filename are copied, so the Base64 content and
                    // zipcontent of each picture are not put into the intent.
                    List<WorkDiaryAttachmentVO> tempList = new ArrayList<WorkDiaryAttachmentVO>();
                    for (WorkDiaryAttachmentVO attachmentVO : diaryAttachmentVOs) {
                        WorkDiaryAttachmentVO tempVO = new WorkDiaryAttachmentVO();
                        tempVO.setFileid(attachmentVO.getFileid());
                        tempVO.setPath(attachmentVO.getPath());
                        tempVO.setFilename(attachmentVO.getFilename());
                        tempList.add(tempVO);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("attachmentlist", (Serializable) tempList);
                    intent.putExtra("position", position);
                    intent.setClass(WorkDiaryNewFormActivity.this,WorkDiaryPhotoDisplayActivity.class);
                    // Request 300 has no branch in onActivityResult's request switch; only the
                    // result-code check at its end applies to it.
                    startActivityForResult(intent, 300);
                }
            }
        });
        progressDlg.dismiss();
    }


    /**
     * Returns false when there are no pictures, so the caller finishes the save at once. Otherwise
     * it takes the record id from the save reply, so pictures of a newly created record are
     * uploaded under the new id, and then starts the upload, whose reply comes back through
     * handler.
     */
    private boolean submitPic(Message msg) {
        List<WorkDiaryAttachmentVO> list = workDiaryEditPhotoListView.getPics();
        if (list.size() == 0) {
            return false;
        } else {
            Map<?, ?> map = (Map<?, ?>) msg.obj;
            SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
            if (null != data) {
                objectid = data.getId();
            }
            WorkDiaryImageProvider imageProvider = new WorkDiaryImageProvider(this, handler, 100);
            imageProvider.submitWorkDiaryPic(objectid, list);
            return true;
        }
    }

    /**
     * Posts an approval action for the current record, with the current GPS info and funInfo. The
     * progress dialog opens first and the reply arrives through handler.
     */
    private void dosubmit() {
        showProgress(false);
        SubmitObjectActionProvider submit = new SubmitObjectActionProvider(
                this, handler);
        submit.submitObjectAction(clientId, objectType, "approval",
                objectid, getGpsInfo(), funInfo);
    }

    // 查看是否包含gpsupdate组件
    protected void checkGpsInMap(Map<?, ?> map) {

    }

    private void updateFormulaItem(Map<?, ?> formulaMap) {

    }

    private void requestAgain() {
        provider.requestTemplate(templatevo, null);

    }

    protected void delSucess() {
        // finish runs before startActivity. With CLEAR_TOP, if the list activity is already in the
        // task, the activities above it are closed and it is brought forward.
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
        // The manual GPS fields start blank; only a map pick in onActivityResult fills them.
        manualGpsInfo.setHelevation("");
        manualGpsInfo.setJlongitude("");
        manualGpsInfo.setWlatitude("");
        Intent intent = getIntent();
        String storagePath = intent.getStringExtra(LocalStorageUtil.INTENT_PARMAS);
        dataItem = (DataItem) intent.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);
        // No storage path means a fresh open from the intent. The template is requested from the
        // server, and the form is built later, when message 3 arrives.
        if (null == storagePath) {
            cacheVO = null;
            isedit = intent.getBooleanExtra("isedit", false);
            objectType = intent.getStringExtra("objectType");
            titleStr = intent.getStringExtra("titleStr");
            objectid = intent.getStringExtra("objectid");
            name = intent.getStringExtra("corpName");
            templatevo = (TemplateComponentVO) intent
                    .getSerializableExtra("templatevo");
            // The request is sent even when templatevo is null. funInfo is taken from the first
            // action only when the descriptor exists; otherwise it keeps its inherited value.
            provider.requestTemplate(templatevo, null);
            if (null != templatevo) {
                funInfo = templatevo.getActionList().get(0).getFunInfo();// 通用form的换dimension.funinfo传递
            }
        } else {
            // Draft path: all state comes from the file, the form is built synchronously from the
            // stored template, and no template request is made, so message 3 and updateUI do not
            // run for this open. The photo grid and the save button are therefore added here, and
            // edited drafts get the save button too.
            cacheVO = (CFormCacheVO) LocalStorageUtil.ReadTxtFile(new File(storagePath));
            name = cacheVO.getCorpName();
            isedit = cacheVO.isEdited();
            objectType = cacheVO.getObjecttype();
            titleStr = cacheVO.getTitlestr();
            objectid = cacheVO.getObjectid();
            templatevo = cacheVO.getTemplateComponentVO();
            templateVO = cacheVO.getTemplate();
            // The stored TreeReferIds value is written back to preferences before the form is
            // built, restoring the preference that tempsave read.
            PreferencesUtil.writePreference(this,"TreeReferIds", cacheVO.getParamItemById("TreeReferIds").getValue());
            commonForm.initContent(templateVO, new ElementViewFactory(this));
            if (null != templatevo) {
                funInfo = templatevo.getActionList().get(0).getFunInfo();// 通用form的换dimension.funinfo传递
            }
            // initContent must run first: restoreCachedValues fills the groups it created.
            restoreCachedValues();
            if (isedit) {
                addGPSUpdateBtn(commonForm);
            }
            workDiaryEditPhotoListView = new WorkDiaryEditPhotoListView(this);
            // Restores the draft's pictures together with their stored Base64 content; a draft
            // without pictures leaves the grid empty.
            workDiaryAttachmentVOs = cacheVO.getWorkDiaryAttachmentVOList();
            if (null != workDiaryAttachmentVOs) {
                workDiaryEditPhotoListView.setData(workDiaryAttachmentVOs);
                workDiaryEditPhotoListView.notifyDataSetChanged();
            } else {
                workDiaryEditPhotoListView.setData(null);
            }
            refreshClickListener();
            commonForm.addView(workDiaryEditPhotoListView);
            addSaveButton(commonForm);
        }
        // These two flags are read from the intent on both paths, drafts included; isdelete
        // defaults to true.
        ishavesub = intent.getBooleanExtra("ishavesub", false);
        isdelete = intent.getBooleanExtra("isdelete", true);
        // Needs titleStr, which both branches above set.
        titlename = getTitleName(objectType, isedit);
        title.setText(titlename);
        saveParaData = new SaveParaData();
        saveParaData.setActiontype(getSaveActionType(objectType));
        saveParaData.setClientid("1");
        List<FunInfoVO> list = new ArrayList<FunInfoVO>();
        list.add(funInfo);
        saveParaData.setMainfuninfo(list);
        if (isedit) {
            saveParaData.setMainid(objectid);
            saveParaData.setSubmittype("2");
            // Multiline mode is passed to the provider only for edits; isMultiline returns true
            // for types 4, 5 and 6.
            provider.ismutilline = isMultiline(objectType);
        } else {
            saveParaData.setMainid("");
            saveParaData.setSubmittype("1");
        }

        // The title-bar back button leads to the same exit prompt as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert(WorkDiaryNewFormActivity.this);
            }
        });

    }

    /**
     * Depends on initContent having built the header groups. One body line is added per stored
     * body row, with childCount - 1 passed as the position. Values are then matched by index:
     * header group i gets headData[i] and body group i gets bodyData[i], so the stored lists need
     * at least as many entries as there are groups, or get(i) throws. Example: two stored rows add
     * two lines, filled from bodyData[0] and bodyData[1].
     */
    private void restoreCachedValues() {
        List<Map<String, Object>> bodyData = cacheVO.bodyData;
        List<Map<String, Object>> headData = cacheVO.headData;
        int i;
        for (i = 0; i < bodyData.size(); i++) {
            // 加body
            commonForm.initOneBodyLine(commonForm.getChildCount() - 1);
        }
        List<CommonFormGroupView> headGroupList = commonForm.getHeaderGroupList();
        List<CommonFormGroupView> bodyGroupList = commonForm.getBodyGroupViewList();
        for (i = 0; i < headGroupList.size(); i++) {
            headGroupList.get(i).setValues(headData.get(i));
        }
        for (i = 0; i < bodyGroupList.size(); i++) {
            bodyGroupList.get(i).setValues(bodyData.get(i));
        }
        expression();
        progressDlg.dismiss();
    }

    /**
     * Runs each group's local formulas after the restored values are set, header groups first and
     * body groups second.
     */
    private void expression() {
        int i;
        for (i = 0; i < commonForm.getHeaderGroupList().size(); i++) {
            commonForm.getHeaderGroupList().get(i).localFormulars();
        }
        for (i = 0; i < commonForm.getBodyGroupViewList().size(); i++) {
            commonForm.getBodyGroupViewList().get(i).localFormulars();
        }
    }


    @Override
    protected void setLocation(Location location) {
        // Reverse geocoding runs only for objectType "5" on a new record. Each fix sends an
        // asynchronous query with a 1.0 radius in AMap coordinates, and the answer arrives in
        // onRegeocodeSearched.
        super.setLocation(location);
        if ("5".equals(objectType) && !isedit) {
            if (geocodeSearch == null) {
                geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(this);
            }
            LatLonPoint loc = new LatLonPoint(location.getLatitude(), location.getLongitude());
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 1.0f, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        }
    }

    private void addSubmitListener(){
        // A tap while a form field has focus only clears that focus and hides the keyboard, so a
        // second tap is needed to submit. With nothing focused, the tap submits using the values
        // in saveParaData.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonForm.getFocusedChild() != null) {
                    commonForm.getFocusedChild().clearFocus();
                    // 释放焦点后软键盘不会自动关闭
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(),0);
                } else {
                    submit(WorkDiaryNewFormActivity.this,
                            saveParaData.getClientid(),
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
        // After the base handling, the stored draft is deleted only when this form came from one.
        // The TreeReferIds preference is removed in every case.
        super.saveSucess(map);
        if (cacheVO != null) {
            cacheVO = null;
            LocalStorageUtil.deleteVO(this, dataItem);
        }
        PreferencesUtil.delPreference(this, "TreeReferIds");
        SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
        if (null != data) {
            // This local objectid shadows the field of the same name; the field itself is not
            // changed here.
            String objectid = data.getId();
            if (isedit) {
                Intent i = new Intent();
                i.putExtra("objectid", objectid);
                setResult(1, i);
                finish();
            } else {
                List<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
                funinfoList.add(funInfo);
                Intent intent = new Intent();
                intent.putExtra("funinfo", (Serializable) funinfoList);
                intent.putExtra("id", objectid);
                intent.putExtra("title", titleStr);
                intent.putExtra("actiontype", getActionType(objectType));
                intent.putExtra("objectType", objectType);
                // Integer.valueOf needs a numeric objectType and throws otherwise. Types 1 and 3
                // return result 2; types 2, 4, 5, 6, 8, 9 and 11 return result 1; any other
                // number, such as 7, leaves the activity open. The intent is only handed back
                // through setResult, and its target class is not started here.
                switch (Integer.valueOf(objectType)) {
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
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                        intent.putExtra("funInfo", funInfo);
                        intent.putExtra("objectType", objectType);
                        intent.putExtra("title", titleStr);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(this, MajorObjectListActivity.class);
                        setResult(1, intent);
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
                    case 11:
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
            // With no saveformdata in the reply, the form still closes with result 1 and no data.
            setResult(1);
            finish();
        }
    }


    /**
     * Returns a pair: the detail action at index 0 and the related-list action at index 1. For
     * example, "5" gives getActionObjectDetail and getActionRelateObjectList. Types without a
     * case, 11 among them, yield two empty strings, and a non-numeric type throws in
     * Integer.valueOf.
     */
    protected String[] getActionType(String objectType) {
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
            default:
                break;
        }
        return objListActionType;
    }

    protected void addGPSUpdateBtn(CommonFormLayout detailView) {
        // Only types 1 and 2 get the button. Sizes are dp values multiplied by screen density and
        // truncated by the int cast: at density 3.0, the 48 dp height becomes 144 px and each 8 dp
        // margin becomes 24 px.
        if (objectType.equals("1") || objectType.equals("2")) {
            Button button = new Button(this);
            button.setBackgroundResource(R.drawable.button_bk_blue);
            button.setText(R.string.relocated);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (48 * getResources().getDisplayMetrics().density));
            params.setMargins((int) (8 * getResources().getDisplayMetrics().density),
                    (int) (8 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density),
                    0);
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkGPSLocation();
                }
            });

            detailView.addView(button);
        }
    }

    /**
     * Opens the map screen; the chosen point comes back under REQUEST_CODE_MAP.
     */
    private void checkGPSLocation() {
        Intent intent = new Intent(WorkDiaryNewFormActivity.this, AttendMapActivity.class);
        startActivityForResult(intent, REQUEST_CODE_MAP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code first. Any path that does not return early then
        // reaches the result-code check at the end.
        switch (requestCode) {
            case REQUEST_CODE_MAP:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK, the returned intent must carry a location extra. An empty
                    // longitude makes manualGpsInfo fall back to the current GPS info from
                    // getGpsInfo; otherwise the picked point replaces it.
                    GpsInfoVO location = (GpsInfoVO) data.getSerializableExtra("location");
                    if (TextUtils.isEmpty(location.getJlongitude())) {
                        manualGpsInfo = getGpsInfo();
                        break;
                    }
                    manualGpsInfo = location;
                }
                break;
            case 200:
                if (isTakePhoto) {
                    // Camera branch: the picture was written to the filePath and fileName chosen
                    // in takeNewPhoto, so no data from the intent is needed.
                    handlePic();
                } else {
                    if (null != data && null != data.getData()) {
                        Uri selectedImage = data.getData();
                        String picturePath;
                        // A file URI already carries the path. Content URIs are resolved through
                        // the MediaStore DATA column, which leaves picturePath null when the
                        // cursor is null or empty.
                        if ("file".equals(selectedImage.getScheme())) {
                            picturePath = data.getData().getPath();
                        } else {
                            String[] filePathColumn = {
                                    MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            picturePath = null;
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor
                                            .getColumnIndex(filePathColumn[0]);
                                    picturePath = cursor.getString(columnIndex);
                                }
                                cursor.close();
                            }
                        }
                        // A picture with no file path to read is not added.
                        if (picturePath == null) {
                            Toast.makeText(this, getString(R.string.storePhotoFailed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The path is split for handlePic: /a/b/c.jpg becomes fileName c.jpg and
                        // filePath /a/b/.
                        File file = new File(picturePath);
                        fileName = file.getName();
                        filePath = file.getParent() + "/";
                        handlePic();
                    } else {
                        // This return, like the toast return above, skips the result-code check
                        // below.
                        return;
                    }
                }
        }
        // Result code 1, from whichever screen returned it, re-runs setHOTSPANCOByCustomerType in
        // non-initial mode, which resets vdef47 to N.
        switch (resultCode) {
            case 1:
                setHOTSPANCOByCustomerType(false);
                break;
            default:
                break;
        }
    }


    private void handlePic() {
        // A null file from PhotoHandler adds nothing. The size is stored in whole kilobytes by
        // integer division, so 2,560,000 bytes gives 2500. content and zipcontent receive the same
        // Base64 text of the file bytes, and fileid stays empty. The entry goes into the view's
        // own list, after which the grid is refreshed and the click listener rebound. Any
        // exception, including one from reading the file, shows the store-failed toast instead.
        try {
            PhotoHandler photoHandler = new PhotoHandler();
            File file = photoHandler.handlerPhoto(this,filePath, fileName);
            if (null != file) {
                WorkDiaryAttachmentVO workDiaryAttachmentVO = new WorkDiaryAttachmentVO();
                workDiaryAttachmentVO.setFileid("");
                workDiaryAttachmentVO.setPath(filePath);
                workDiaryAttachmentVO.setFilename(fileName);
                workDiaryAttachmentVO.setFilesize(Long.toString(file.length()/1024));
                workDiaryAttachmentVO.setContent(Base64.encodeBase64(ReadUtil.writeToXml(filePath + fileName)));
                workDiaryAttachmentVO.setZipcontent(Base64.encodeBase64(ReadUtil.writeToXml(filePath + fileName)));
                workDiaryEditPhotoListView.getPics().add(workDiaryAttachmentVO);
                workDiaryEditPhotoListView.notifyDataSetChanged();
                refreshClickListener();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.storePhotoFailed), Toast.LENGTH_SHORT).show();
        }
    }


    /* 配置客户时，根据不同的客户类别设置是否是热点商圈 */
    public void setHOTSPANCOByCustomerType(boolean bIsInitial) {
        if (objectType.equals("1")) // 只有客户才有“客户类别”和“是否热点商圈”两个字段
        {
            // Each header group that holds vdef46 triggers a search of all header groups for
            // vdef47. The inner loop stops at the first CFEditBooleanView; if none is found,
            // hotspancoView keeps the last group's result, which may be null or another view type.
            // In non-initial mode vdef47 is reset to N, and only the vdef46 value khdj01 leaves it
            // clickable.
            List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();
            AbsCommonFormView customerTypeView = null;// 客户类别控件
            AbsCommonFormView hotspancoView = null;// 热点商圈控件

            for (CommonFormGroupView view : headerGroupList) {
                // 查找客户类别控件（可能没有，要判断是否为null）
                customerTypeView = view.findViewByItemKey("vdef46");
                if (customerTypeView != null) {
                    for (CommonFormGroupView hview : headerGroupList) {
                        hotspancoView = hview.findViewByItemKey("vdef47");
                        if (hotspancoView != null && hotspancoView instanceof CFEditBooleanView) {
                            break;
                        }
                    }

                    // 查找到客户类别控件后更改对应的热点商圈
                    if (hotspancoView != null) {
                        if (!bIsInitial) {
                            hotspancoView.setDefaultValue(null, "N");
                        }

                        if (customerTypeView.getValue().getValue().equals("khdj01")) {// 客户类别为khdj01时热点商圈可配置
                            hotspancoView.setClickable(true);
                        } else {
                            hotspancoView.setClickable(false);
                        }
                    }
                }
            }
        }
    }

    protected void addDelButton(CommonFormLayout detailView) {
        // Types 4 and 9 never get the button; other types get it only when isdelete is set, and
        // ishavedel then marks the layout as holding one.
        if (!"4".equals(objectType)&&!"9".equals(objectType)) {
            if (this.isdelete) {
                detailView.ishavedel = true;
                Button button = new Button(this);
                button.setTextColor(Color.WHITE);
                button.setBackgroundResource(com.yonyou.utils.R.color.red);
                button.setText(getResources().getString(com.yonyou.utils.R.string.delete));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (48 * getResources().getDisplayMetrics().density));
                params.setMargins((int) (8 * getResources().getDisplayMetrics().density),
                        (int) (8 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density),
                        0);
                button.setLayoutParams(params);
                button.setGravity(Gravity.CENTER);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WorkDiaryNewFormActivity.this);
                        builder.setMessage(getResources().getString(R.string.isdelete));
                        // The delete action sits on the negative button, labelled ok; the positive
                        // button, labelled cancel, just closes the dialog.
                        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressDlg.show(false);
                                
                                // Any type string ending in 8 takes the action-provider path with
                                // action "delete"; all others use DelCFDataProvider. Both send the
                                // record id from saveParaData, which is empty for a new record.
                                if(WorkDiaryNewFormActivity.this.objectType.endsWith("8")){
                                    SubmitOBJActionProvider delProvider = new SubmitOBJActionProvider(WorkDiaryNewFormActivity.this, handler);
                                    delProvider.doAction(getDelActionType(objectType), saveParaData.getClientid(), saveParaData.getMainid(),
                                            funInfo, V631BaseActivity.getGpsInfo(), "delete", new ArrayList<>());
                                }
                                else{
                                    DelCFDataProvider delProvider = new DelCFDataProvider(WorkDiaryNewFormActivity.this, handler);
                                    delProvider.delObject(getDelActionType(objectType), saveParaData.getClientid(), saveParaData.getMainid(),
                                            funInfo, V631BaseActivity.getGpsInfo());
                                }
                            }
                        });
                        builder.setPositiveButton(com.yonyou.utils.R.string.cancel, null);
                        builder.create().show();
                    }
                });
                detailView.addView(button);
            }
        }
    }


	private void addSaveButton(CommonFormLayout detailView) {
		// The button is 48 dp high with a 20 dp top margin, both converted by density, and carries
		// the tag "tempsave". A tap stores a draft and closes the form.
		Button saveButton = new Button(this);
		saveButton.setBackgroundColor(Color.parseColor("#73e5ac"));
		saveButton.setTextColor(Color.WHITE);
		saveButton.setText("暂存");
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		saveButton.setTag("tempsave");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density));
		params.setMargins(0, (int) (20 * getResources().getDisplayMetrics().density), 0, 0);
		
		saveButton.setLayoutParams(params);
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempsave();
			}
		});
		saveButton.setVisibility(View.VISIBLE);
		detailView.addView(saveButton);
	}

	/** 提交失败后提醒是否暂存*/
	protected void openTempSaveDialog() {
		// Confirming stores a draft through tempsave, which also closes the form; the cancel
		// button only closes the dialog.
		new AlertDialog.Builder(this).setMessage("网络信号不好，是否暂存?")
				.setNegativeButton("确定",new DialogInterface.OnClickListener() {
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

	/*保存缓存逻辑*/
	private void tempsave(){
		// Captures the template, the descriptor, the ids, the pictures with their Base64 content,
		// the TreeReferIds preference, and the head and body values from getStorageData.
		// initData's draft branch reads these same fields back.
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
		cacheVO.setWorkDiaryAttachmentVOList(workDiaryEditPhotoListView.getPics());
		ParamItem paramItem = new ParamItem();
		paramItem.setId("TreeReferIds");
		paramItem.setValue(PreferencesUtil.readPreference(this, "TreeReferIds"));
		cacheVO.addParamItem(paramItem);
        StorageVO storageVO = new StorageVO();
        commonForm.getStorageData(storageVO);
		cacheVO.setHeadData(storageVO.headData);
		cacheVO.setBodyData(storageVO.bodyData);
		// Description entries in order: the current time, the title and, for edits only, the corp
		// name.
		List<String> descList = new ArrayList<String>();
		descList.add(CacheUtils.getCurTime());
		descList.add(titlename);
		String key;
		// Edits are keyed by record id. New forms are keyed by objectType, funcode, bnstype and
		// subbnstype joined by underscores, with null parts left empty: type 11, funcode F01, no
		// bnstype and subbnstype S give 11_F01__S. funInfo must be non-null on this path.
		if(isedit) {
			key = objectid;
            descList.add(name);
		} else {
			key = new StringBuilder(objectType).append("_")
					.append(funInfo.getFuncode()).append("_")
					.append((funInfo.getBnstype() == null) ? "" : funInfo.getBnstype())
					.append("_")
					.append((funInfo.getSubbnstype() == null) ? ""
							: funInfo.getSubbnstype()).toString();
		}
		CacheUtils.storeDataWithoutCertain(this, cacheVO, descList,
				WorkDiaryNewFormActivity.class, key);
		// The form closes right after the draft is handed to CacheUtils.
		finish();
	}


    /**
     * Maps the numeric type to a save action name. Unknown types give an empty string, and a
     * non-numeric type throws. Unlike getActionType, type 11 has an entry here.
     */
    protected String getSaveActionType(String objectType) {
        String objListActionType="";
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
            case 8:
                objListActionType = "saveReceiptData";
                break;
            case 9:
                objListActionType = "saveAssistOrderData";
                break;
            case 11:
                objListActionType = "saveWorkDiaryData";
                break;
            default:
                break;
        }
        return objListActionType;
    }

    /**
     * True only for types 4, 5 and 6; a non-numeric type throws in Integer.valueOf.
     */
    private boolean isMultiline(String objectType){
        boolean is=false;
        switch (Integer.valueOf(objectType)) {
            case 4:
            case 5:
            case 6:
                is = true;
                break;
            default:
                break;
        }
        return is;
    }


    /**
     * Types 8 and 9 map to submit action names rather than del names, and unmatched types give an
     * empty string. For type 8, the delete button pairs this name with the action-provider path.
     */
    protected String getDelActionType(String objectType) {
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
            default:
                break;
        }
        return objListActionType;
    }

    private String getTitleName(String objectType, boolean isedit) {
        String titleName ;
        // Prefixes titleStr with the edit label when editing and with the new-order label
        // otherwise; the objectType argument plays no part in the result.
        if (isedit) {
            titleName = getResources().getString(com.yonyou.utils.R.string.edit) + titleStr;
        } else {
            titleName = getResources().getString(R.string.edit_order_title_new) + titleStr;
        }
        return titleName;
    }

    private void alert(Activity activity) {
        // A three-way exit prompt. The neutral button submits with saveParaData; the negative
        // button leaves, returning result 544 with the launching intent when isfromvisit is set;
        // the positive button closes the dialog and stays on the form.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources()
                .getString(R.string.alter_title));
        builder.setNeutralButton(getResources().getString(R.string.submittijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submit(WorkDiaryNewFormActivity.this,
                        saveParaData.getClientid(),
                        saveParaData.getSubmittype(),
                        saveParaData.getMainid(),
                        saveParaData.getMainfuninfo(),
                        saveParaData.getActiontype());
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.alter_confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isfromvisit)
                    setResult(544, getIntent());
                finish();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.alter_not_cancel), null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish, so the back key goes through the exit prompt.
        alert(WorkDiaryNewFormActivity.this);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 writes the address. The formatted address goes into the GPS info
        // returned by getGpsInfo, which dosubmit and the delete calls pass along.
        if (rCode == 1000) {
            getGpsInfo().setAddress(regeocodeResult.getRegeocodeAddress().getFormatAddress());
        }
    }

    private void applyPermissions() {
        // Below API 23, permissions are granted at install, so setup runs at once. From API 23 on,
        // the four permissions are requested under code 200 and setup waits for the
        // PermissionYes(200) callback. This 200 belongs to the permission library and is unrelated
        // to request 200 in onActivityResult.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .rationale(mRationaleListener)
                    .send();
            Log.d("AndPermission", "send requestCode=200");
        } else {
            permissionYesCallback();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system's grant results to the library, which calls the annotated method for
        // the matching request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(200)
    private void getPermissionYes() {
        Log.d("AndPermission", "getPermissionYes200");
        permissionYesCallback();
    }

    @PermissionNo(200)
    private void getPermissionNo() {
        // On denial, setup never runs, so the screen stays without a form.
        Toast.makeText(WorkDiaryNewFormActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
        Log.d("AndPermission", "getPermissionNo200");
    }

    private void permissionYesCallback() {
        // initViews runs first. provider must exist before initData, which calls requestTemplate
        // on it. The card-scan listener is added only for new records of types 1 and 3 when the
        // cardscanflag preference reads Y; readPreference must return non-null for that equals
        // call.
        initViews();
        addSubmitListener();
        provider = new TemplateVOProvider(this, handler);
        initData();
        if ((objectType.equals("1") || objectType
                .equals("3"))
                && PreferencesUtil.readPreference(this, "cardscanflag").equals("Y") && !isedit) {
            addCardScanListener();
        }

    }



    private void takeNewPhoto() {
        // Needs mounted external storage, and shows a toast otherwise. The folder is created if it
        // is absent. filePath and fileName are set before the camera launches and are read back by
        // handlePic. From Android N on, a FileProvider content URI with a write grant is passed,
        // because file URIs cannot be shared with other apps there; older versions pass the file
        // URI. If no camera app resolves, nothing launches.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            filePath = sdPath + File.separator + "com" + File.separator
                    + "yonyou" + File.separator;
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            fileName = createFileName();
            File file = new File(dir, fileName);
            if (intent.resolveActivity(getPackageManager()) != null) {
                intent.putExtra("orientation", 0);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Uri fileUri = FileProvider.getUriForFile(this, "wa.android.yonyoucrm.yuehai.provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, 200);
            }
        } else {
            Toast.makeText(this, getString(R.string.noSDCard),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String createFileName() {
        // Builds a name from local time at second precision in yyyyMMddHHmmss order, 14 digits
        // plus .jpg, so two photos taken within the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = dateFormat.format(date);
        fileName += ".jpg";
        return fileName;
    }

}
