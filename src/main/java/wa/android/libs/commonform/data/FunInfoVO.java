package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * The function a request is made for: its name, business type, function code, org and window, and
 * the object and template it opens.
 */
public class FunInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String bnstype;
	private String funcode;
	private String orgid;
	private String winid;
	private String subbnstype;
	private String objid;
	private String templatetype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBnstype() {
		return bnstype;
	}

	public void setBnstype(String bnstype) {
		this.bnstype = bnstype;
	}

	public String getFuncode() {
		return funcode;
	}

	public void setFuncode(String funcode) {
		this.funcode = funcode;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getWinid() {
		return winid;
	}

	public void setWinid(String winid) {
		this.winid = winid;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public void setSubbnstype(String subbnstype) {
		this.subbnstype = subbnstype;
	}

	public String getObjId() {
		return objid;
	}

	public void setObjId(String objid) {
		this.objid = objid;
	}

	public void setId(String objid) {
		this.objid = objid;
	}

	public String getTemplateType() {
		return templatetype;
	}

	public void setTemplateType(String templatetype) {
		this.templatetype = templatetype;
	}

	public void setType(String templatetype) {
		this.templatetype = templatetype;
	}

	/**
	 * This function as a one-row group under key.
	 */
	public WAParameterExt getParams(String key) {
		WAParValueVO row = row(this);
		row.addField("subbnstype", subbnstype);
		WAParValueList rows = new WAParValueList();
		rows.addItem(row);
		return WAParameterExt.newWAParameterGroup(key, rows);
	}

	/**
	 * The functions of list (FunInfoVO items) as a group under key, a row each without the sub type;
	 * a null item gives an empty row, an absent list an empty group.
	 */
	public static WAParameterExt getListParams(String key, List<?> list) {
		WAParValueList rows = new WAParValueList();
		if (list != null) {
			for (Object f : list) {
				rows.addItem(row((FunInfoVO) f));
			}
		}
		return WAParameterExt.newWAParameterGroup(key, rows);
	}

	private static WAParValueVO row(FunInfoVO f) {
		WAParValueVO row = new WAParValueVO();
		if (f != null) {
			row.addField("orgid", f.orgid);
			row.addField("funcode", f.funcode);
			row.addField("bnstype", f.bnstype);
			row.addField("winid", f.winid);
		}
		return row;
	}
}
