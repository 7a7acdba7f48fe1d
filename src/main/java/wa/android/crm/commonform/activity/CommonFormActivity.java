package wa.android.crm.commonform.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.CommonFormGroupView;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.ElementViewFactory;
import wa.android.crm.commonform.data.CFSaveDataRequester;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.contact.activity.PhoneContactListActivity;
import wa.android.libs.cardscan.ParcelableMap;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.yonyoucrm.R;

/**
 * The base of the new and edit forms: the title bar with back and submit, the form built from
 * the template, the save, and the fields filled from a picked contact or a scanned card. A
 * subclass sets the handler, calls initViews and initData, and loads the template.
 */
public class CommonFormActivity extends V631BaseActivity {

	/** The card-scan application's scan action; its result is a ParcelableMap like the contact picker's. */
	public static final String ACTION_CARD_SCAN = "wa.android.libs.cardscan.SCAN";
	private static final int REQUEST_CODE_IMPORT = 102;

	protected LoadingDialog progressDlg;
	protected TemplateVO templateVO;
	protected CommonFormLayout commonForm;
	protected String objectType;
	protected String objectid;
	protected boolean isedit;
	protected boolean ishavesub;
	protected boolean isdelete;
	protected boolean isSpecialIdit;
	protected FunInfoVO funInfo;
	/** A position picked on the map; its longitude is empty when none was picked. */
	protected GpsInfoVO manualGpsInfo = new GpsInfoVO();
	protected TextView title;
	protected View backButton;
	protected Button submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDlg = new LoadingDialog(this, false);
	}

	public void initViews() {
		setContentView(R.layout.activity_common_form);
		title = (TextView) findViewById(R.id.cf_title);
		backButton = findViewById(R.id.cf_back);
		submitButton = (Button) findViewById(R.id.cf_submit);
		commonForm = (CommonFormLayout) findViewById(R.id.cf_form);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initData() {
		manualGpsInfo = new GpsInfoVO();
	}

	/** Builds the form from templateVO, then takes the last known position. */
	public void updateUI() {
		commonForm.initContent(templateVO, new ElementViewFactory(this), funInfo, objectid, false);
		commonForm.setVisibility(View.VISIBLE);
		findViewById(R.id.cf_nodata).setVisibility(View.GONE);
		try {
			Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				setLocation(location);
			}
		} catch (SecurityException e) {
			// Without the location permission the position stays as it was.
		}
	}

	protected void setLocation(Location location) {
		GpsInfoVO gps = getGpsInfo();
		gps.setJlongitude(String.valueOf(location.getLongitude()));
		gps.setWlatitude(String.valueOf(location.getLatitude()));
		gps.setHelevation(String.valueOf(location.getAltitude()));
	}

	/** The init values (item key to value) into the head fields. */
	@SuppressWarnings("unchecked")
	public void updateReferTo(Map<?, ?> map) {
		for (CommonFormGroupView group : commonForm.getHeaderGroupList()) {
			group.setValues((Map<String, Object>) map);
		}
	}

	/** New values of some cells, head or body. */
	@SuppressWarnings("unchecked")
	public void updateCell(Map<?, ?> map) {
		updateReferTo(map);
		for (CommonFormGroupView group : commonForm.getBodyGroupViewList()) {
			group.setValues((Map<String, Object>) map);
		}
	}

	/** Empties the cells whose keys the map holds. */
	public void deleteCell(Map<?, ?> map) {
		for (Object key : map.keySet()) {
			for (CommonFormGroupView group : commonForm.getHeaderGroupList()) {
				AbsCommonFormView view = group.findViewByItemKey(String.valueOf(key));
				if (view != null) {
					view.setDefaultValue(null, "");
				}
			}
		}
	}

	public void showNODataView() {
		commonForm.setVisibility(View.GONE);
		findViewById(R.id.cf_nodata).setVisibility(View.VISIBLE);
	}

	/** Saves the form; a required field left empty stops it with a message. */
	@SuppressWarnings("unchecked")
	public void submit(BaseActivity context, String clientid, String submittype, String mainid,
			List<FunInfoVO> mainfuninfo, String actiontype) {
		String childid = "";
		if (null != templateVO) {
			List<ElementGroupVO4Body> body = templateVO.getBodyList();
			if (null != body && body.size() > 0 && body.get(0) != null) {
				childid = body.get(0).getChilddocid();
			}
		}
		CFSaveDataVO saveData = commonForm.getSubmitData(childid);
		if (null != saveData) {
			progressDlg.show(false);
			saveData.setActionType(actiontype);
			saveData.setClientid(clientid);
			saveData.setSubmittype(submittype);
			saveData.setMainid(mainid);
			saveData.addGPSInfo(TextUtils.isEmpty(manualGpsInfo.getJlongitude()) ? getGpsInfo() : manualGpsInfo);
			saveData.setMainfuninfo(mainfuninfo);
			// a record added on a related tab carries the leg's parameters (e.g. its customerid)
			saveData.setParamItems((ArrayList<ParamItem>) getIntent().getSerializableExtra("paramitemlist"));
			new CFSaveDataRequester(context, handler).request(saveData);
		}
	}

	protected void saveSucess(Map<?, ?> map) {
		toastMsg(getString(R.string.cf_saved));
	}

	/** Offers to fill the form from a contact of the phone. */
	public void addContactOperationListener() {
		addImportButton(R.string.cf_contact_import, new Intent(this, PhoneContactListActivity.class));
	}

	/** Offers to fill the form from a scanned business card. */
	public void addCardScanListener() {
		addImportButton(R.string.cf_card_scan, new Intent(ACTION_CARD_SCAN));
	}

	private void addImportButton(int text, final Intent intent) {
		Button button = (Button) findViewById(R.id.cf_import);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivityForResult(intent, REQUEST_CODE_IMPORT);
				} catch (ActivityNotFoundException e) {
					toastMsg(getString(R.string.cf_no_card_scan));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_IMPORT) {
			if (resultCode == Activity.RESULT_OK) {
				updateReferTo(((ParcelableMap) data.getParcelableExtra("data")).getmMap());
			}
		} else if (commonForm != null) {
			AbsCommonFormView field = commonForm.findFieldById(requestCode);
			if (field != null) {
				field.processResultIntent(data, resultCode);
			}
		}
	}
}
