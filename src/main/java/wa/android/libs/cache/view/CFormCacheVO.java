/*
 * Holds everything a form saves as a draft: the template objects it was built from, its type,
 * object and title values, attachments and extra parameters, plus the head and body values
 * inherited from StorageVO. CacheUtils.storeDataWithoutCertain writes it whole with Java
 * serialization, so every object set into it must be serializable, or the write fails and no draft
 * is stored.
 */
package wa.android.libs.cache.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.cache.StorageVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.data.WorkDiaryAttachmentVO;

/**
 * A temp-saved form: what its form needs to build itself again, and the head and body values.
 */
public class CFormCacheVO extends StorageVO {

	private static final long serialVersionUID = 1L;

	private TemplateVO template;
	private TemplateComponentVO templateComponentVO;
	private String formtype;
	private boolean related;
	private String objecttype;
	private boolean edited;
	private String objectid;
	private String titlestr;
	private String corpName;
	private List<WorkDiaryAttachmentVO> workDiaryAttachmentVOList;
	/**
	 * Starts empty and is only added to; lookups go through getParamItemById.
	 */
	private ArrayList<ParamItem> paramItems = new ArrayList<ParamItem>();

	public TemplateVO getTemplate() {
		return template;
	}

	public void setTemplate(TemplateVO template) {
		this.template = template;
	}

	public TemplateComponentVO getTemplateComponentVO() {
		return templateComponentVO;
	}

	public void setTemplateComponentVO(TemplateComponentVO templateComponentVO) {
		this.templateComponentVO = templateComponentVO;
	}

	public void setFormtype(String formtype) {
		this.formtype = formtype;
	}

	public void setRelated(boolean related) {
		this.related = related;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getTitlestr() {
		return titlestr;
	}

	public void setTitlestr(String titlestr) {
		this.titlestr = titlestr;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public List<WorkDiaryAttachmentVO> getWorkDiaryAttachmentVOList() {
		return workDiaryAttachmentVOList;
	}

	public void setWorkDiaryAttachmentVOList(List<WorkDiaryAttachmentVO> list) {
		workDiaryAttachmentVOList = list;
	}

	public void addParamItem(ParamItem item) {
		paramItems.add(item);
	}

	/**
	 * Returns the first item whose id equals id, or null when none does; id must not be null,
	 * while items with a null id are skipped.
	 */
	public ParamItem getParamItemById(String id) {
		for (ParamItem item : paramItems) {
			if (id.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Replaces the inherited list outright rather than copying into it, so later changes to the
	 * passed list show in this object.
	 */
	public void setHeadData(List<Map<String, Object>> headData) {
		this.headData = headData;
	}

	public void setBodyData(List<Map<String, Object>> bodyData) {
		this.bodyData = bodyData;
	}
}
