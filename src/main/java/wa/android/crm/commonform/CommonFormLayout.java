package wa.android.crm.commonform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.commonform.data.ElementGroupVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.yonyoucrm.R;

/**
 * The form built from a template: one group view per head group, then the body lines with a
 * button that adds one.
 */
public class CommonFormLayout extends LinearLayout {

	/** Field view ids are request codes of the screens the fields start; they start here. */
	private static final int FIRST_VIEW_ID = 1000;

	public boolean ishavedel;
	private TemplateVO template;
	private ElementViewFactory factory;
	private FunInfoVO funInfo;
	private String objectid;
	private boolean isCache;
	private int nextId = FIRST_VIEW_ID;
	private List<CommonFormGroupView> headerGroupList = new ArrayList<CommonFormGroupView>();
	private List<CommonFormGroupView> bodyGroupViewList = new ArrayList<CommonFormGroupView>();

	public CommonFormLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initContent(TemplateVO template, ElementViewFactory factory) {
		initContent(template, factory, null, "", false);
	}

	public void initContent(TemplateVO template, ElementViewFactory factory, FunInfoVO funInfo, String objectid,
			boolean isCache) {
		this.template = template;
		this.factory = factory;
		this.funInfo = funInfo;
		this.objectid = objectid;
		this.isCache = isCache;
		removeAllViews();
		headerGroupList.clear();
		bodyGroupViewList.clear();
		for (ElementGroupVO group : template.getHeadList()) {
			CommonFormGroupView view = newGroupView(group);
			headerGroupList.add(view);
			addView(view);
		}
		if (!template.getBodyList().isEmpty()) {
			Button add = new Button(getContext());
			add.setText(R.string.cf_add_line);
			add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initOneBodyLine(indexOfChild(v));
				}
			});
			addView(add);
		}
	}

	private CommonFormGroupView newGroupView(ElementGroupVO group) {
		CommonFormGroupView view = new CommonFormGroupView(getContext(), group, factory, funInfo, objectid, isCache,
				nextId);
		nextId += group.getItems().size();
		return view;
	}

	/** Adds an empty line of the first body group at the given child index. */
	public void initOneBodyLine(int index) {
		CommonFormGroupView view = newGroupView(template.getBodyList().get(0));
		bodyGroupViewList.add(view);
		addView(view, index);
	}

	public List<CommonFormGroupView> getHeaderGroupList() {
		return headerGroupList;
	}

	public List<CommonFormGroupView> getBodyGroupViewList() {
		return bodyGroupViewList;
	}

	/** The field whose view id is the given one (a request code), or null. */
	public AbsCommonFormView findFieldById(int id) {
		View view = findViewById(id);
		return view instanceof AbsCommonFormView ? (AbsCommonFormView) view : null;
	}

	public void getStorageData(StorageVO storageVO) {
		for (CommonFormGroupView group : headerGroupList) {
			storageVO.headData.add(group.getStorageValues());
		}
		for (CommonFormGroupView group : bodyGroupViewList) {
			storageVO.bodyData.add(group.getStorageValues());
		}
	}

	/**
	 * The values to save: the head fields, and the body lines under the child document id. Null,
	 * with a message, when a required field is empty.
	 */
	public CFSaveDataVO getSubmitData(String childid) {
		List<CommonFormGroupView> all = new ArrayList<CommonFormGroupView>(headerGroupList);
		all.addAll(bodyGroupViewList);
		for (CommonFormGroupView group : all) {
			AbsCommonFormView empty = group.findEmptyRequired();
			if (empty != null) {
				Toast.makeText(getContext(), getContext().getString(R.string.cf_required, empty.getTitle()),
						Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		CFSaveDataVO data = new CFSaveDataVO();
		for (CommonFormGroupView group : headerGroupList) {
			for (AbsCommonFormView view : group.getViews()) {
				data.addHeadValue(view.getValue());
			}
		}
		for (CommonFormGroupView group : bodyGroupViewList) {
			WAParValueList line = new WAParValueList();
			for (AbsCommonFormView view : group.getViews()) {
				line.addItem(view.getValue().toParValue());
			}
			data.addBodyLine(childid, line);
		}
		return data;
	}
}
