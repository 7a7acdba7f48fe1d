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
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.object.data.RelateShowItem;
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
 * CFDetailProvider.
 */
public class CFDetailActivity extends V631BaseActivity {

	public static final int REQUEST_CODE_BO_CONTACT = 18;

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
				detailView.addGroup(ViewCFUtil.createGroup(this, group.getRow(), null));
			}
		}
		ViewCFUtil.addBodies(this, data, detailView, null);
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
	 * A new record of the leg clicksubtype (type nextobjectType) on this record, in the form of CRM
	 * objects (request 17; its result 1 refreshes the page).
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
		intent.putExtra("titleStr", "新增" + item.getRelatename());
		intent.putExtra("isedit", false);
		intent.putExtra("objectType", nextobjectType);
		intent.putExtra("objectid", "");
		intent.setClass(this, CustomerNewFormActivity.class);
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

	/** The click of a leg's add button. */
	protected View.OnClickListener onAddbtnClickLsCreator(final RelateShowItem item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicksubtype = item.getRelatetype();
				clickAddBtn(item);
			}
		};
	}
}
