package wa.android.crm.commonform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.dialog.LoadingDialog;
import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.customer.activity.MarketPhotoActivity;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.groupview.WAPanelView;
import wa.android.yonyoucrm.R;

/**
 * A record's detail screen: a title bar (back, title, edit) over the record's groups of rows. The
 * subclass lays it out with initialViews() (after any requestWindowFeature), reads its extras with
 * parseIntent() and renders a detail reply with updateUI(); loadDetail() does all of it with
 * CFDetailProvider. Where the record's actions allow "edit", the edit button opens its form; a
 * photo row opens its pictures.
 */
public class CFDetailActivity extends V631BaseActivity {

	public static final int REQUEST_CODE_BO_CONTACT = 18;
	public static final int REQUEST_CODE_EDIT = 10;

	protected LoadingDialog progressDlg;
	protected View backBtn;
	protected View editBtn;
	protected TextView titleText;
	protected WAPanelView detailView;
	private View noDataView;

	protected String[] actionType;
	protected String objectType;
	protected String objectid;
	protected String titleStr;
	protected String objName;
	protected String corpName;
	protected String from;
	protected String objectTypeStr;
	protected String initEditActionType;
	protected String clicksubtype;
	protected String nextobjectType;
	protected String filePath;
	protected String fileName;
	protected ArrayList<FunInfoVO> listf = new ArrayList<FunInfoVO>();
	protected boolean isFunl;
	protected FunInfoVO funInfo;

	/** Sets no content: a subclass may still call requestWindowFeature. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDlg = new LoadingDialog(this);
	}

	public void initialViews() {
		setContentView(R.layout.activity_cf_detail);
		backBtn = findViewById(R.id.cf_detail_back);
		editBtn = findViewById(R.id.cf_detail_edit);
		titleText = (TextView) findViewById(R.id.cf_detail_title);
		detailView = (WAPanelView) findViewById(R.id.cf_detail_panel);
		noDataView = findViewById(R.id.cf_detail_nodata);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void parseIntent(Intent intent) {
		objectid = intent.getStringExtra("id");
		actionType = intent.getStringArrayExtra("actiontype");
		objectType = intent.getStringExtra("objectType");
		titleStr = intent.getStringExtra("titleStr");
		objName = intent.getStringExtra("name");
		corpName = intent.getStringExtra("corpName");
		from = intent.getStringExtra("from");
		isFunl = intent.getBooleanExtra("isFunl", false);
		if (intent.getSerializableExtra("funinfo") instanceof ArrayList) {
			listf = (ArrayList<FunInfoVO>) intent.getSerializableExtra("funinfo");
		}
		if (!listf.isEmpty()) {
			funInfo = listf.get(0);
		}
	}

	/** Lays out the screen, reads the extras and asks for the record. */
	protected void loadDetail() {
		initialViews();
		parseIntent(getIntent());
		requestDetail();
	}

	/** Titles the screen and asks CFDetailProvider for objectid's detail with actionType. */
	protected void requestDetail() {
		titleText.setText(titleStr);
		handler = createDetailHandler();
		progressDlg.show();
		new CFDetailProvider(this, handler, actionType, objectType).getCFDetail(objectid, listf, isFunl);
	}

	/** The record a related item points at: its last "id" parameter. */
	protected static String relatedId(RelateShowItem item) {
		String id = null;
		for (ParamItem p : item.getParamitemlist()) {
			if ("id".equals(p.getId())) {
				id = p.getValue();
			}
		}
		return id;
	}

	/**
	 * Renders 0 {showformdata, [flagexception], [exception]}; a refusal (5), a reply it could not
	 * read (4) or no connection (-10) tells the user and shows the no-data view.
	 */
	protected Handler createDetailHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDlg.dismiss();
				Map<?, ?> map = msg.obj instanceof Map ? (Map<?, ?>) msg.obj : null;
				if (msg.what == 0) {
					detailView.removeAllViews();
					updateUI(map);
					showEditButton(map);
				} else if (msg.what == -10) {
					toastMsg(R.string.network_error);
					showNoDataView();
					return;
				} else {
					showNoDataView();
				}
				ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) map.get("flagexception");
				ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");
				if (flag != null && !flag.getFlagmessageList().isEmpty()) {
					toastMsg(flag.getFlagmessageList().get(0));
				} else if (ex != null && !ex.getMessageList().isEmpty()) {
					toastMsg(ex.getMessageList().get(0));
				}
			}
		};
	}

	/** Draws the "showformdata" of a detail reply; without it shows the no-data view. */
	@SuppressWarnings("unchecked")
	public void updateUI(Map<?, ?> map) {
		ShowFormDataVO data = (ShowFormDataVO) map.get("showformdata");
		if (data == null) {
			showNoDataView();
			return;
		}
		noDataView.setVisibility(View.GONE);
		detailView.setVisibility(View.VISIBLE);
		int i = 0;
		for (HeaderVO header : data.getHeader()) {
			for (Group group : header.getListgroup()) {
				settitletext(group.getRow(), i++);
				detailView.addGroup(ViewCFUtil.createGroup(this, group.getRow(), photoListener));
			}
		}
		ViewCFUtil.addBodies(this, data, detailView, null);
	}

	/** A photo row opens the pictures of its file id in the photo field's grid, to look at only. */
	protected ViewCFUtil.ItemWithAttachOnClickListener photoListener = new ViewCFUtil.ItemWithAttachOnClickListener() {
		@Override
		protected void onAttachClick(String type, String[] attachitemkey) {
			if ("photo".equals(type)) {
				TempStaticDataContainerForTransmit.setTempData("pics", new ArrayList<AttachmentVO>());
				Intent intent = new Intent(CFDetailActivity.this, MarketPhotoActivity.class);
				intent.putExtra(TempStaticDataContainerForTransmit.TEMP_TRANS, "pics");
				intent.putExtra("isClicked", "0");
				intent.putExtra("isCanDel", false);
				intent.putExtra("itemkey", attachitemkey[1]);
				intent.putExtra("fileid", attachitemkey[0]);
				intent.putExtra("title", attachitemkey[2]);
				intent.putExtra("funinfo", funInfo);
				intent.putExtra("mainid", objectid);
				intent.putExtra("viewAttribute", ViewCFUtil.photoItem(attachitemkey[1], attachitemkey[0]));
				startActivity(intent);
			}
		}
	};

	/**
	 * The type name and the init action of the records a detail screen edits, by object type:
	 * customers, leads, contacts and opportunities in CustomerNewFormActivity, service orders in
	 * ServiceOrderNewFormActivity; null for the others.
	 */
	public static String[] editType(String objectType) {
		switch (objectType == null ? "" : objectType) {
		case "1":
			return new String[] { "Customer", "getCustomerObjectInitData" };
		case "2":
			return new String[] { "Lead", "getLeadObjectInitData" };
		case "3":
			return new String[] { "Contact", "getContactorOInit" };
		case "4":
			return new String[] { "Bnsopportunity", "getBOObjectInitData" };
		case "7":
			return new String[] { "ServiceOrder", "getSeviceOrderInitData" };
		default:
			return null;
		}
	}

	/** Shows the edit button where the record's actions (a detail reply's "actionlist") hold "edit". */
	protected void showEditButton(Map<?, ?> map) {
		String[] type = editType(objectType);
		ActionListVO actions = (ActionListVO) map.get("actionlist");
		if (editBtn == null || type == null || actions == null) {
			return;
		}
		for (ActionVO action : actions.getActionVOs()) {
			if ("edit".equals(action.getType())) {
				if (objectTypeStr == null) {
					objectTypeStr = type[0];
					initEditActionType = type[1];
				}
				editBtn.setVisibility(View.VISIBLE);
				editBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleEdit();
					}
				});
			}
		}
	}

	/**
	 * The record's form in edit mode: its values from initEditActionType, its template from
	 * objectTypeStr (request REQUEST_CODE_EDIT; a saved edit, result 1, reloads the detail).
	 */
	protected void handleEdit() {
		TemplateActionVO init = new TemplateActionVO();
		init.setActionType(initEditActionType);
		init.setId(objectid);
		init.setFunInfo(funInfo);
		TemplateActionVO template = new TemplateActionVO();
		template.setActionType("getTemplate");
		template.setObjecttype(objectTypeStr);
		template.setFunInfo(funInfo);
		TemplateComponentVO templatevo = new TemplateComponentVO();
		templatevo.addAction(init);
		templatevo.addAction(template);
		Intent intent = new Intent(this, formOf(objectType));
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("isedit", true);
		intent.putExtra("objectid", objectid);
		intent.putExtra("objectType", objectType);
		intent.putExtra("titleStr", titleStr);
		intent.putExtra("corpName", corpName);
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	/** The new and edit form of a type, as the object lists choose it. */
	private static Class<?> formOf(String objectType) {
		return "7".equals(objectType) ? ServiceOrderNewFormActivity.class : CustomerNewFormActivity.class;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_EDIT && resultCode == 1) {
			requestDetail();
		}
	}

	/** Above the i-th group of rows; a subclass may put a heading there. */
	protected void settitletext(List<RowVO> listrow, int i) {
	}

	public void showNoDataView() {
		if (noDataView != null) {
			detailView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/** No present provider sends a position with a detail. */
	protected void checkGpsInMap(Map<?, ?> gpsmap) {
	}

	/** No present provider posts the sub-types of a leg (message 1) to a detail screen. */
	protected void updateSubType(Map<?, ?> map) {
	}

	/** No present provider posts a leg's list (message 20) to a detail screen. */
	protected void updateSubList(Map<?, ?> map) {
	}

	/** No present provider posts a record's attachments (message 2) to a detail screen. */
	protected void getAttachmentActivity(Map<?, ?> map) {
	}

	/**
	 * A new record of the leg clicksubtype (type nextobjectType) on this record, in the form of its
	 * type, tied to this record by the leg's parameters (request 17; its result 1 refreshes the page).
	 */
	protected void clickAddBtn(RelateShowItem item) {
		TemplateActionVO template = new TemplateActionVO();
		template.setActionType("getTemplate");
		template.setObjecttype(item.getRelatetype());
		template.setFunInfo(funInfo);
		TemplateComponentVO templatevo = new TemplateComponentVO();
		templatevo.addAction(template);
		Intent intent = new Intent();
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", item.getRelatename());
		intent.putExtra("isedit", false);
		intent.putExtra("objectType", nextobjectType);
		intent.putExtra("objectid", "");
		intent.putExtra("paramitemlist", new ArrayList<ParamItem>(item.getParamitemlist()));
		intent.setClass(this, formOf(nextobjectType));
		startActivityForResult(intent, 17);
	}

	/** The records of a leg (request 108; its result 1 refreshes the page). */
	protected void handleBtnClick(RelateShowItem item) {
		Intent intent = new Intent(this, SubROActivity.class);
		intent.putExtra("roitem", item);
		intent.putExtra("objectType", objectType);
		intent.putExtra("mainid", objectid);
		intent.putExtra("mainFunc", funInfo);
		startActivityForResult(intent, 108);
	}

	/** The object type of a leg's records, numbered as the customer screen's add menu numbers them. */
	protected static String objectTypeOf(String relatetype) {
		switch (relatetype) {
		case "Lead":
			return "2";
		case "Contact":
			return "3";
		case "BNSOportunity":
			return "4";
		case "Action":
			return "5";
		case "ServiceOrder":
			return "7";
		case "CustomerEquipment":
			return "12";
		case "CompeteOrder":
			return "13";
		default:
			return null;
		}
	}

	/** The click of a leg's add button. */
	protected View.OnClickListener onAddbtnClickLsCreator(final RelateShowItem item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicksubtype = item.getRelatetype();
				nextobjectType = objectTypeOf(clicksubtype);
				clickAddBtn(item);
			}
		};
	}
}
