/*
 * Shows one work diary record and its actions. Intent extras choose the loader,
 * WorkDiaryDetailProvider or MORDetailProvider for a related item, and every provider reply
 * returns through handleMessage, which acts on the message code. updateUI rebuilds the form panel,
 * moving owner, start time, location and picture rows into a custom header, then adds related
 * employees, a comment section, title-bar actions and a photo list. request_num rises before each
 * request and falls per message, so progress hides once none is pending. Edits, employee changes,
 * actions and attachments start further requests or activities, and their results trigger reloads.
 */
package wa.android.crm.workdiary.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.bitmap.utls.BitmapUtil;
import wa.android.crm.action.ImageDisplayActivity;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.commonform.activity.ViewCFUtil;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.lead.dataprovider.TransObjectActionProvider;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.CommentListProvider;
import wa.android.crm.object.dataprovider.MORDetailProvider;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;
import wa.android.crm.relatedobject.dataprovider.RemoveEmployeeORUnitProvider;
import wa.android.crm.workdiary.provider.WorkDiaryDetailProvider;
import wa.android.crm.workdiary.view.WorkDiaryPhotoListView;
import wa.android.crm.workdiary.vo.WorkDiaryAttachmentListVO;
import wa.android.libs.attachment.activity.AttachmentListActivity;
import wa.android.libs.attachment.provider.CFAttachProvider;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.RowVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.viewcf.activity.CFDetailChildDetailActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.comment.CommentListFragment;

/**
 * As the Handler.Callback for mhandler, it receives every provider reply on the main thread, so
 * all screen updates happen inside handleMessage.
 */
public class WorkDiaryDetailActivity extends V631BaseActivity implements Handler.Callback {

    /**
     * Filled by ViewCFUtil with the generic form; handleMessage treats an empty panel as "nothing
     * shown yet" and closes the screen on an error.
     */
    @Bind(R.id.content)
    WAPanelView content;

    @Bind(R.id.flag_1)
    TextView flag1;

    @Bind(R.id.add)
    TextView add;

    /**
     * Holds one button per related employee, rebuilt by updateEmployeeVO; its container staffs is
     * only made visible once an employee list arrives.
     */
    @Bind(R.id.staff)
    LinearLayout staff;

    @Bind(R.id.staffs)
    RelativeLayout staffs;

    @Bind(R.id.detail)
    LinearLayout detail;

    @Bind(R.id.ScrollView)
    ScrollView scrollView;

    @Bind(R.id.photo_list_view)
    WorkDiaryPhotoListView photoListView;

    @Bind(com.yonyou.utils.R.id.objdetail_title)
    TextView objdetailTitle;

    @Bind(com.yonyou.utils.R.id.title_rightBtn)
    Button titleRightBtn;

    @Bind(com.yonyou.utils.R.id.title_backBtn)
    Button titleBackBtn;

    @Bind(com.yonyou.utils.R.id.relativeLayout_title)
    RelativeLayout relativeLayoutTitle;


    /**
     * Read from the intent only on the non-related path and handed to WorkDiaryDetailProvider; it
     * stays null when the screen opens for a related item.
     */
    private String[] actionType;
    /**
     * Object id sent with every request; comes from the "id" extra, or from the first parameter of
     * the related item when that parameter is named "id", and otherwise stays null.
     */
    private String id;
    private Handler mhandler;
    /**
     * When this list is null or empty, initData returns before any request, leaving funInfoVO
     * null.
     */
    ArrayList<FunInfoVO> funinfoList;

    //确保进度框只在最后显示
    private int request_num = 0;

    /**
     * Replaced by a fresh list on each getEmployee call and filled when message 6 arrives.
     */
    private ArrayList<EmployeeVO> employeeList;
    private RelateShowItem relateShowItem;
    private CommentListFragment commentListFragment;

    /**
     * Header rows (owner, start time, location, picture url) pulled out of the form by updateUI
     * and rendered by updateCusUI.
     */
    List<RowVO> listrow = new ArrayList<>();
    /**
     * Values of the "detailurl" rows, handed whole to ImageDisplayActivity when a thumbnail is
     * tapped.
     */
    List<String> urls = new ArrayList<>();
    /**
     * With one action the title button runs it directly; with several it opens a picker.
     */
    private List<ActionVO> actionlist;
    private FunInfoVO funInfoVO;
    private String objectType;
    private String mainType;
    /**
     * Only set when the form's detailtype is "1"; handleEdit copies it into funInfoVO.
     */
    private String subbnstype;
    private String attachitemkey;
    private boolean isdel;
    /**
     * Describes the picture last tapped: file name and the extension taken from it.
     */
    private AttachmentVO attachmentTemp;
    private String objName;
    /**
     * True only when the first entry of the form's body list has a non-empty body; passed to the
     * edit form.
     */
    private boolean ishavesub = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_work_diary_detail);
        // Must follow setContentView so the bound views exist, and precede initData, which writes
        // the title text.
        ButterKnife.bind(this);
        // The handler must exist before initData, because initData already builds providers with it.
        mhandler = new Handler(this);
        initData();
        initView();
    }

    private void initView() {
        //这里不由ButterKnife绑定了
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkDiaryDetailActivity.this, ChoosePersonActivity.class);
                intent.putExtra("objectid", id);
                intent.putExtra("funinfo", funInfoVO);
                intent.putExtra("workDiary", true);
                int requestCode = 6;
                intent.putExtra("type", "2");
                startActivityForResult(intent, requestCode);
            }
        });
        //这里不由ButterKnife绑定了
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //拦截触屏事件，当喧响键盘时，点击屏幕其他区域，隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The fragment only exists once a "Comment" related item has been loaded, so touches
        // before that skip it.
        if (commentListFragment != null) {
            commentListFragment.hideKeyBoardForBlank(event);

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reads the intent and issues the first detail request. The title gets a suffix only when a
     * title extra is present.
     */
    private void initData() {

        objName = getIntent().getStringExtra("name");
        String titleStr = getIntent().getStringExtra("titleStr");
        if (!TextUtils.isEmpty(titleStr)) {
            objdetailTitle.setText(titleStr + "详情");
        }
        // The "type" extra defaults to "WorkDiary" and is later sent as the attachment list type.
        mainType = getIntent().getStringExtra("type") == null ? "WorkDiary" : getIntent().getStringExtra("type");
        objectType = getIntent().getStringExtra("objectType");
        funinfoList = (ArrayList<FunInfoVO>) getIntent().getSerializableExtra("funinfo");
        // Without function info nothing is requested and no progress is shown.
        if (funinfoList == null || funinfoList.size() < 1) {
            return;
        }
        funInfoVO = funinfoList.get(0);
        boolean isRelatedItem = getIntent().getBooleanExtra("isRelatedItem", false);
        // The related-item path loads through MORDetailProvider; its reply is counted too.
        if (isRelatedItem) {
            request_num++;
            showProgress();
            NoMajorVO noMajorItem = (NoMajorVO)getIntent().getSerializableExtra("noMarObject");
            RelateShowItem rsiAction = (RelateShowItem)getIntent().getSerializableExtra("item");
            String action = getIntent().getStringExtra("actiontype");
            MORDetailProvider cfDetailP = new MORDetailProvider(this,mhandler);
            cfDetailP.getCFDetail(noMajorItem,rsiAction,action);
            // only the first parameter is checked for the id
            Iterator<ParamItem> iterator = noMajorItem.getParamitemlist().iterator();
            if (iterator.hasNext()) {
                ParamItem paramitem = iterator.next();
                if(paramitem.getId().equals("id")){
                    id = paramitem.getValue();
                }
            }
        }else{
            // The non-related path takes the id and action types straight from the extras.
            id = getIntent().getStringExtra("id");
            actionType = getIntent().getStringArrayExtra("actiontype");
            getData();
        }
    }

    /**
     * Each call counts one more pending request and builds a new provider; its reply reaches
     * handleMessage through mhandler. Reloads after edits and choosers also come through here.
     */
    private void getData() {
        request_num++;
        showProgress();
        WorkDiaryDetailProvider cfDetailP = new WorkDiaryDetailProvider(this, mhandler, actionType, objectType);
        cfDetailP.getCFDetail(id, funinfoList, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Decremented before the switch, so every message counts as one finished request whatever
        // its code.
        request_num--;
        if (request_num < 1)
            hideProgress();
        CommentListProvider commentListProvider = new CommentListProvider(this, mhandler);
        switch (msg.what) {
            // A successful load: the screen is rebuilt, then the first flag message and the first
            // exception message are shown if present. Each lookup sits in its own try so a missing
            // key or empty list is silently skipped without stopping the other.
            case 0:
                Map map = (Map) msg.obj;
                updateUI(map);
                try {
                    ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) map
                            .get("flagexception");
                    toastMsg(flagException.getFlagmessageList().get(0));
                } catch (Exception e) {

                }
                try {
                    ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
                            .get("exception");
                    toastMsg(ex.getMessageList().get(0));
                } catch (Exception e) {

                }
                break;
            // An error reply closes the screen only if nothing has been displayed yet; after a
            // good load the current detail stays.
            case 4:
                ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj)
                        .get("exception");
                toastMsg(ex.getMessageList().get(0));
                if (content == null || content.getChildCount() == 0) {
                    finish();
                }
                break;
            case 5:
                ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) ((Map) msg.obj)
                        .get("flagexception");
                toastMsg(flagException.getFlagmessageList().get(0));
                if (content == null || content.getChildCount() == 0) {
                    finish();
                }
                break;
            // Starts a new employee request, which raises the pending count again.
            case 258:
                getEmployee();
                break;
            // Reuses the list object created by getEmployee, replacing its contents before
            // rebuilding the buttons.
            case 6:
                staffs.setVisibility(View.VISIBLE);
                employeeList.clear();
                employeeList.addAll((List<EmployeeVO>) msg.obj);
                updateEmployeeVO();
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * Rebuilds the employee buttons from employeeList. Delete mode comes from the delete flag as
     * it stands when the list arrives; it is set in addROListToDetail before the employee request
     * goes out.
     */
    private void updateEmployeeVO() {
        staff.removeAllViews();
        for (final EmployeeVO e : employeeList) {
            Button view = new Button(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 4 dp gap converted to pixels; at density 2.0 the right margin is 8 px.
            p.rightMargin = (int) (getResources().getDisplayMetrics().density * 4);
            p.gravity = Gravity.CENTER;
            view.setLayoutParams(p);
            view.setSingleLine();
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTextColor(Color.parseColor("#999999"));
            view.setBackgroundResource(R.drawable.action_employee_btn_selector);
            view.setText(e.getName());
            staff.addView(view);
            // With delete rights a first tap selects this button and clears the others; a tap on
            // the already selected button asks for confirmation.
            if (delete) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isSelected()) {
                            for (int i = 0; i < staff.getChildCount(); i++) {
                                staff.getChildAt(i).setSelected(false);
                            }
                            v.setSelected(true);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WorkDiaryDetailActivity.this);
                            builder.setMessage(getResources().getString(R.string.sure_delete_employee) + e.getName() + "”？");
                            // The confirm action sits on the negative-button slot with the submit
                            // label, and the cancel label on the positive slot with no listener.
                            builder.setPositiveButton(com.yonyou.utils.R.string.cancel, null);
                            builder.setNegativeButton(com.yonyou.utils.R.string.submit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress(false);
                                    // Counted so the progress dialog stays up until the removal
                                    // reply is handled.
                                    request_num++;
                                    RemoveEmployeeORUnitProvider provider = new RemoveEmployeeORUnitProvider(WorkDiaryDetailActivity.this, mhandler);
                                    provider.deleteEmployeeOrUnit(id,
                                            funInfoVO,
                                            getGpsInfo(),
                                            "1",
                                            e.getId(),
                                            clientId);
                                }
                            });
                            builder.show();
                        }
                    }
                });
            }
        }
    }


    /**
     * Rebuilds the detail from the reply map. The header rows are extracted first, the rest goes
     * through ViewCFUtil into content, and then the custom header, related objects, title actions,
     * a separator and the photo list are added to the new panel. A map without "showformdata"
     * leaves the screen unchanged.
     */
    private void updateUI(Map map) {
        WAPanelView detailView = new WAPanelView(this);
        ShowFormDataVO data = (ShowFormDataVO) map.get("showformdata");
        if (data != null) {
            // Any missing level in the body list counts as no sub rows.
            if (data.getBodylist() != null && data.getBodylist().size() > 0) {
                if (data.getBodylist().get(0) != null) {
                    if (data.getBodylist().get(0).getBody() != null) {
                        if (data.getBodylist().get(0).getBody().size() > 0) {
                            ishavesub = true;
                        } else {
                            ishavesub = false;
                        }
                    } else {
                        ishavesub = false;
                    }
                } else {
                    ishavesub = false;
                }
            } else {
                ishavesub = false;
            }
            String detailtype = data.getDetailtype();
            if (detailtype != null&&detailtype.equals("1")) {
                subbnstype = data.getSubbnstype();
            }
            if (content.getChildCount() != 0) {
                content.removeAllViews();
            }
            // Cleared so a reload does not show header rows or photo urls from the previous load
            // twice.
            listrow.clear();
            urls.clear();
            List<RowVO> list;
            // Walks the first group of the first header and matches on the id of each row's second
            // item. Matched rows are removed from the form's own list so ViewCFUtil does not
            // render them again; for example a row whose second item has id "starttime" moves to
            // listrow and leaves the form. Any exception, such as a row with fewer than two items,
            // stops the walk, and rows already moved stay moved.
            try {
                list = data.getHeader().get(0).getListgroup().get(0).getRow();
                for (Iterator<RowVO> iterator = list.iterator();iterator.hasNext();){
                    RowVO rowVO = iterator.next();
                    if ("owner_user_name".equals(rowVO.getItem().get(1).getId())) {
                        listrow.add(rowVO);
                        iterator.remove();
                    }else if ("starttime".equals(rowVO.getItem().get(1).getId())){
                        listrow.add(rowVO);
                        iterator.remove();
                    }else if ("detailurl".equals(rowVO.getItem().get(1).getId())){
                        urls.add(rowVO.getItem().get(1).getValue().get(0));
                        iterator.remove();
                    }else if ("location".equals(rowVO.getItem().get(1).getId())){
                        listrow.add(rowVO);
                        iterator.remove();
                    }else if ("url".equals(rowVO.getItem().get(1).getId())){
                        listrow.add(rowVO);
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            detailView.setTag(objdetailTitle.getText());
            // Runs after the header rows are removed, so the generic form only contains the
            // remaining rows.
            ViewCFUtil.createAllBy(this, data,content, myAttachOnClickListener,
                    new ViewCFUtil.ChildOnClickListener() {
                        @Override
                        public void onChildClick(List<ChildRowVO> childList) {
                            Intent i = new Intent();
                            i.putExtra("childlist",
                                    (ArrayList<ChildRowVO>) childList);
                            i.putExtra("titleStr", objdetailTitle.getText() + "行");
                            i.setClass(WorkDiaryDetailActivity.this,
                                    CFDetailChildDetailActivity.class);
                            startActivity(i);
                        }
                    }, detailView,objectType,objName);
            updateCusUI(detailView);
            ROListDataVO roListData = (ROListDataVO) map.get("rod");

            if (roListData != null && roListData.getRolist() != null) {
                addROListToDetail(roListData);
            }

            ActionListVO actionlistVO = (ActionListVO) map.get("actionlist");
            // When no actions come back, the title button's text, listener and visibility are left
            // as they were.
            if ( null != actionlistVO ) {
                actionlist = actionlistVO.getActionVOs();

                if ( null != actionlist && actionlist.size() > 0 ) {
                    if ( actionlist.size() == 1) {
                        titleRightBtn.setText(actionlist.get(0).getActionname());
                        handleSingleBtnClick(actionlist.get(0));
                    }
                    else {
                        // Several actions show a "more" icon instead of text; the menu itself is
                        // built in initEdit.
                        titleRightBtn.setText("");
                        titleRightBtn.setBackgroundResource(R.drawable.nav_ic_more_norm);
                       initEdit();
                    }
                    titleRightBtn.setVisibility(View.VISIBLE);
                }
            }
            addRowSeparator(detailView); // add row separator

            // The photo list is hidden whenever the reply lacks an attachment list.
            WorkDiaryAttachmentListVO workDiaryAttachmentListVO = (WorkDiaryAttachmentListVO)map.get("attachmentListVO");
            if (workDiaryAttachmentListVO != null && workDiaryAttachmentListVO.getAttachmentlist() != null){
                photoListView.setVisibility(View.VISIBLE);
                photoListView.setData(workDiaryAttachmentListVO.getAttachmentlist());
            }else{
                photoListView.setVisibility(View.GONE);
            }

        }
    }


    /**
     * The names are read from actionlist at click time, so a later reload that replaces the list
     * is reflected; the picked index maps straight into actionlist.
     */
    private void initEdit(){
        titleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionlist.size() > 1) {
                    final String[] strArray = new String[actionlist.size()];
                    for (int i = 0; i < actionlist.size(); i++) {
                        strArray[i] = actionlist.get(i).getActionname();
                    }
                    new AlertDialog.Builder(WorkDiaryDetailActivity.this)
                            .setItems(strArray, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // 这里item是根据选择的方式
                                    ActionVO boa = actionlist.get(which);
                                    rightBtnClick(boa);
                                }
                            })
                            .setNegativeButton(getString(com.yonyou.utils.R.string.cancel),
                                    null).show();
                }
            }
        });
    }

    /**
     * Binds the title button to one fixed action captured now, not to whatever actionlist holds
     * later.
     */
    private void handleSingleBtnClick(final ActionVO boa) {

        titleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightBtnClick(boa);
            }
        });
    }

    /**
     * Dispatches on the action type: "edit" opens the edit form, "delete" asks first, "open" and
     * "return" are sent at once, and any other type does nothing.
     */
    private void rightBtnClick(final ActionVO boa) {
                if (boa.getType().equals("edit")) {
                    handleEdit();
                } else if (boa.getType().equals("delete")) {
                    // The confirm button uses the negative slot with the "certain" label; only it
                    // sends the delete.
                    new AlertDialog.Builder(this).setMessage("是否删除?")
                            .setNegativeButton(com.yonyou.utils.R.string.certain,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            handleAction(boa.getType());
                                            isdel = true;
                                        }
                                    }).setPositiveButton(com.yonyou.utils.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (boa.getType().equals("open")) {
                    handleAction(boa.getType());
                } else if (boa.getType().equals("return")) {
                    handleAction(boa.getType());
                }
    }

    /**
     * Reset on every related-object pass and set when the employee item's action list contains
     * "del"; read while building employee buttons.
     */
    private boolean delete = false;

    /**
     * Handles each related object: an "Employee" item is remembered and its employees requested, a
     * "Comment" item creates the comment fragment. The fragment is built only once, so reloads
     * keep the existing one and its context.
     */
    private void addROListToDetail(ROListDataVO roListData) {
        delete=false;
        for (RelateShowItem item : roListData.getRolist()) {
            if ("Employee".equals(item.getRelatetype())) {
                relateShowItem = item;
                List<String> actiondesclist = item.getActiondesclist();
                if (actiondesclist != null && actiondesclist.contains("del")) {
                    delete = true;
                }
                getEmployee();
            }else if ("Comment".equals(item.getRelatetype())) {
                //添加评论
                if (commentListFragment == null) {
                    CommentListFragment.CommentSettingConfig config = new CommentListFragment.CommentSettingConfig()
                            .setRefresh(false)
                            .setMore(false)
                            .setOutSideScrollView(true)
                            .setHasSend(true);
                    commentListFragment = CommentListFragment.build(this, R.id.framelayout_comment_container, config);
                    commentListFragment.setBusinessContext(id, funInfoVO);
                    commentListFragment.setName(getIntent().getStringExtra("titleStr"));
                    // The fragment gets the title as a single "name" parameter alongside its
                    // business context.
                    List<ParamItem> paramItems = new ArrayList<ParamItem>();
                    ParamItem paramItem = new ParamItem();
                    paramItem.setId("name");
                    paramItem.setValue(getIntent().getStringExtra("titleStr"));
                    paramItems.add(paramItem);
                    commentListFragment.setParamitemlist(paramItems);
                }

            }
        }
    }
    private GetEmployeeProvider getEmployeeProvider;

    /**
     * Precondition: relateShowItem must already hold an Employee item from addROListToDetail,
     * since its parameters go with the request. A new empty list is set before sending so the
     * reply fills a fresh list.
     */
    private void getEmployee() {
        showProgress();
        request_num++;
        employeeList = new ArrayList<EmployeeVO>();
        getEmployeeProvider = new GetEmployeeProvider(this, mhandler);
        getEmployeeProvider.getEmployees(id,
                relateShowItem.getParamitemlist());
    }

    /**
     * Fills the custom header from listrow and inserts it into the panel. Each field view is shown
     * only when its row is present.
     */
    private void updateCusUI(WAPanelView detailView) {
        RelativeLayout view = (RelativeLayout) View.inflate(this,R.layout.work_diary_head_detail_item,null);
        RelativeLayout specialView = (RelativeLayout) view.findViewById(R.id.special);
        TextView owner = (TextView) specialView.findViewById(R.id.owner);
        TextView time = (TextView) specialView.findViewById(R.id.time);
        LinearLayout images = (LinearLayout) specialView.findViewById(R.id.iamges);
        ImageView image1 = (ImageView) specialView.findViewById(R.id.image1);
        ImageView image2 = (ImageView) specialView.findViewById(R.id.image2);
        ImageView image3 = (ImageView) specialView.findViewById(R.id.image3);
        ImageView addressIcon = (ImageView) specialView.findViewById(R.id.adress);
        TextView location = (TextView) specialView.findViewById(R.id.location);
        View divider = specialView.findViewById(R.id.divider_grey);

        for (RowVO rowVO:listrow){
            // The row's value is its second item's first value.
            String value = rowVO.getItem().get(1).getValue().get(0);
            if("owner_user_name".equals(rowVO.getItem().get(1).getId())){
                owner.setVisibility(View.VISIBLE);
                owner.setText(value);
            }else if ("starttime".equals(rowVO.getItem().get(1).getId())){
                time.setVisibility(View.VISIBLE);
                try {
                    // Drops the last three characters, so "12:30:45" shows as "12:30"; a value
                    // shorter than three characters throws, and the catch shows it unchanged.
                    time.setText(value==null?"":value.substring(0,value.length()-3));
                } catch (Exception e) {
                    e.printStackTrace();
                    time.setText(value);
                }
            }else if ("url".equals(rowVO.getItem().get(1).getId())){
                divider.setVisibility(View.VISIBLE);
                images.setVisibility(View.VISIBLE);
                // Each url row fills the first slot still GONE, so at most three pictures show and
                // further url rows are ignored. Each slot opens the viewer at its own position in
                // urls.
                if (image1.getVisibility()==View.GONE){
                    image1.setVisibility(View.VISIBLE);
                    BitmapUtil.getInstance(this).loadImage(null, value, image1, 0);
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WorkDiaryDetailActivity.this,ImageDisplayActivity.class);
                            intent.putStringArrayListExtra("items", (ArrayList<String>) urls);
                            intent.putExtra("position",0);
                            startActivity(intent);
                        }
                    });
                }
                else if (image2.getVisibility()==View.GONE){
                    image2.setVisibility(View.VISIBLE);
                    BitmapUtil.getInstance(this).loadImage(null, value, image2, 0);
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WorkDiaryDetailActivity.this,ImageDisplayActivity.class);
                            intent.putStringArrayListExtra("items", (ArrayList<String>) urls);
                            intent.putExtra("position",1);
                            startActivity(intent);
                        }
                    });
                }else if (image3.getVisibility()==View.GONE){
                    image3.setVisibility(View.VISIBLE);
                    BitmapUtil.getInstance(this).loadImage(null, value, image3, 0);
                    image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WorkDiaryDetailActivity.this,ImageDisplayActivity.class);
                            intent.putStringArrayListExtra("items", (ArrayList<String>) urls);
                            intent.putExtra("position",2);
                            startActivity(intent);
                        }
                    });
                }
            }else if ("location".equals(rowVO.getItem().get(1).getId())) {
                location.setVisibility(View.VISIBLE);
                location.setText(value);
                addressIcon.setVisibility(View.VISIBLE);
            }
        }
        // The header is detached from the inflated parent because a view with a parent cannot be
        // added to another group.
        view.removeView(specialView);
        // With more than one child the header goes in at index 2, otherwise it is appended.
        if (detailView.getChildCount()>1){
            detailView.addView(specialView,2);
        }else{
            detailView.addView(specialView);

        }
    }

    /**
     * Appends a full-width, one-pixel-high line with the row separator background as the last
     * child.
     */
    private void addRowSeparator(ViewGroup viewGroup) {
        View child = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,1);
        child.setLayoutParams(params);
        child.setBackgroundResource(com.yonyou.utils.R.drawable.wadetail_row_separator);
        viewGroup.addView(child);

    }
    /**
     * Sends the action type for the current object; the pending count rises first so progress
     * stays until the reply is handled.
     */
    private void handleAction(String type) {
         request_num++;
        TransObjectActionProvider submitActionProvider = new TransObjectActionProvider(this,mhandler);
             showProgress();
            submitActionProvider.submitActions(id, clientId, type, "Action", funInfoVO,
                    getGpsInfo());
    }


    //edit
    protected void handleEdit() {
           Intent intent = new Intent();
           TemplateComponentVO templatevo = new TemplateComponentVO();
           TemplateActionVO ta = new TemplateActionVO();
           ta.setObjecttype("WorkDiary");
           funInfoVO.setTemplateType("2");
           funInfoVO.setSubbnstype(subbnstype);
           ta.setFunInfo(funInfoVO);
           TemplateActionVO ia = new TemplateActionVO();
           ia.setFunInfo(funInfoVO);
           ia.setId(id);
           templatevo.addAction(ia);
           templatevo.addAction(ta);
           intent.putExtra("templatevo", templatevo);
           intent.putExtra("isedit", true);
           intent.putExtra("objectid", id);
           intent.putExtra("titleStr", objdetailTitle.getText());
           ta.setActionType("getWorkDiaryTemplate");
           ia.setActionType("getWorkDiaryInitData");
           intent.putExtra("objectType", objectType);
           intent.putExtra("ishavesub",ishavesub);
           intent.setClass(this, WorkDiaryNewFormActivity.class);
           startActivityForResult(intent, 10);
    }


    /**
     * Handles taps on attachment items by type. "file" and "filefield" open the attachment list
     * unless the first key is "0", which does nothing; "pic" opens one picture; other types do
     * nothing.
     */
    protected ViewCFUtil.ItemWithAttachOnClickListener myAttachOnClickListener = new ViewCFUtil.ItemWithAttachOnClickListener() {

        @Override
        protected void onAttachClick(String type, String[] attachitemkey) {
            if (type.equals("file") || type.equals("filefield")) {
                // The first key is read before the length check. A second key becomes
                // attachitemkey, or the empty string when absent.
                String num = attachitemkey[0];
                if (attachitemkey.length > 0) {
                    if (attachitemkey.length > 1) {
                        WorkDiaryDetailActivity.this.attachitemkey = attachitemkey[1];
                    } else {
                        WorkDiaryDetailActivity.this.attachitemkey = "";
                    }
                    if (num != null && num.equals("0")) {

                    } else {
                        Intent i = new Intent();
                        i.putExtra("billid", id);
                        i.putExtra("attachitemkey", WorkDiaryDetailActivity.this.attachitemkey);
                        i.putExtra("type", mainType);
                        // A new FunInfoVO is filled from funInfoVO's fields, with the object id as
                        // id and the template type as type.
                        FunInfoVO infoVO = new FunInfoVO();
                        //操作
                        infoVO.setBnstype(funInfoVO.getBnstype());
                        infoVO.setFuncode(funInfoVO.getFuncode());
                        infoVO.setId(funInfoVO.getObjId());
                        infoVO.setName(funInfoVO.getName());
                        infoVO.setOrgid(funInfoVO.getOrgid());
                        infoVO.setSubbnstype(funInfoVO.getSubbnstype());
                        infoVO.setType(funInfoVO.getTemplateType());
                        infoVO.setWinid(funInfoVO.getWinid());
                        i.putExtra("funinfo", infoVO);
                        i.putExtra("itemtype", type);
                        i.putExtra("objectName", objdetailTitle.getText());
                        i.putExtra("comid", "WA00049");
                        i.putExtra("listaction", "getAttachList");
                        i.putExtra("detailaction", "getAttachment");
                        i.setClass(WorkDiaryDetailActivity.this, AttachmentListActivity.class);
                        startActivity(i);
                    }
                }
            } else if (type.equals("pic")) {
                // For pictures the keys are file id and file name; the extension after the last
                // dot becomes the type, so "photo.jpg" gives "jpg", and a name without a dot gives
                // the whole name.
                String fileid = attachitemkey[0];
                attachmentTemp = new AttachmentVO();
                attachmentTemp.setFilename(attachitemkey[1]); // to get file name
                String pictype = null;
                if (attachitemkey[1] != null) {
                    pictype = attachitemkey[1].substring(attachitemkey[1].lastIndexOf(".") + 1);
                }
                attachmentTemp.setFiletype(pictype);
                File attchmentFile = AttchmentUtils.getAttchment(
                        WorkDiaryDetailActivity.this, fileid);
                // A locally available file opens directly; otherwise the picture is requested and
                // the pending count raised.
                if(attchmentFile==null){
                    showProgress();
                    Map<String, String> map = new HashMap<String, String>();
                    request_num++;
                    map.put("getATT", "getAttachment");
                    CFAttachProvider cfAttachP = new CFAttachProvider(
                            WorkDiaryDetailActivity.this, mhandler,
                            "WA00049", map);
                    cfAttachP.getCFAttachment(fileid, "1", "pic");
                }else{
                    startActivity(OnAttachmentOpenedActions
                            .getAttachmentIntent(attchmentFile,
                                    attachmentTemp.getFiletype()));
                }

            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED reloads the detail. Request code 6 also
        // re-fetches the employees.
        if (resultCode != RESULT_CANCELED) {
            getData();
            // Request code 10 calls getData a second time, so two detail requests go out and both
            // count in request_num. Request code 6 relies on relateShowItem being set, since
            // getEmployee reads its parameters.
            if (requestCode == 10) {
                getData();
            } else if(requestCode == 6){
                getEmployee();
            }
        }
    }
}
