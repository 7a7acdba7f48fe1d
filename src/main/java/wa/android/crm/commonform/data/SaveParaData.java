/*
 * Carries the fixed save arguments as plain fields with getters and setters; nothing is validated
 * or defaulted, so every field is null until set. Its fields line up with CFSaveDataVO's setters
 * of the same names.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.libs.commonform.data.FunInfoVO;

/**
 * The fixed arguments of a form's save: action, client id, record id, submit type and function.
 */
public class SaveParaData {

	private String actiontype;
	private String clientid;
	private String mainid;
	private String submittype;
	/**
	 * CFSaveDataVO.toActionVO sends only the first entry of such a list, and skips it when null.
	 */
	private List<FunInfoVO> mainfuninfo;

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getMainid() {
		return mainid;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public String getSubmittype() {
		return submittype;
	}

	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}

	public List<FunInfoVO> getMainfuninfo() {
		return mainfuninfo;
	}

	public void setMainfuninfo(List<FunInfoVO> mainfuninfo) {
		this.mainfuninfo = mainfuninfo;
	}
}
