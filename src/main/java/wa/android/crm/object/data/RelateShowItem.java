/*
 * One related leg of a record, filled from a server map by setAttributes and carried between
 * screens as Serializable, as in the "roitem" extra. Its type selects the leg on the server. Its
 * parameter items and function info are sent back when the records of the leg are asked.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * One related object type of a record ("leg"): its type, name, count, the actions allowed on it,
 * the parameters that select its records and the function info to open them with.
 */
public class RelateShowItem implements Serializable {

	private String relatetype;
	private String relatename;
	private String relatenum;
	private List<String> actiondesclist = new ArrayList<String>();
	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();
	private List<FunInfoVO> funinfo = new ArrayList<FunInfoVO>();

	public String getRelatetype() {
		return relatetype;
	}

	public void setRelatetype(String relatetype) {
		this.relatetype = relatetype;
	}

	public String getRelatename() {
		return relatename;
	}

	public void setRelatename(String relatename) {
		this.relatename = relatename;
	}

	public String getRelatenum() {
		return relatenum;
	}

	public void setRelatenum(String relatenum) {
		this.relatenum = relatenum;
	}

	public List<String> getActiondesclist() {
		return actiondesclist;
	}

	public void setActiondesclist(List<String> actiondesclist) {
		this.actiondesclist = actiondesclist;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}

	/**
	 * The list is returned untyped; callers cast it back to List<FunInfoVO>.
	 */
	@SuppressWarnings("rawtypes")
	public List getFuninfo() {
		return funinfo;
	}

	public void setFuninfo(List<FunInfoVO> funinfo) {
		this.funinfo = funinfo;
	}

	@SuppressWarnings("unchecked")
	public void setAttributes(Map<?, ?> map) {
		// The three text fields are copied as they stand and are null when their key is absent.
		relatetype = (String) map.get("relatetype");
		relatename = (String) map.get("relatename");
		relatenum = (String) map.get("relatenum");
		// actiondesclist and funinfo are new lists on each call. A missing key leaves an empty
		// list rather than null, so callers can iterate without checks.
		actiondesclist = new ArrayList<String>();
		if (map.get("actiondesclist") != null) {
			actiondesclist.addAll((List<String>) map.get("actiondesclist"));
		}
		// Decoding of present items is left to ParamItem.decode. When the key is absent, an empty
		// list keeps getParamitemlist non-null.
		paramitemlist = map.get("paramitemlist") == null ? new ArrayList<ParamItem>()
				: ParamItem.decode((List<?>) map.get("paramitemlist"));
		funinfo = new ArrayList<FunInfoVO>();
		if (map.get("funinfo") != null) {
			// Each funinfo entry is a map whose five string fields are copied one by one into a
			// new FunInfoVO. Other keys are ignored.
			for (Object o : (List<?>) map.get("funinfo")) {
				Map<?, ?> f = (Map<?, ?>) o;
				FunInfoVO vo = new FunInfoVO();
				vo.setOrgid((String) f.get("orgid"));
				vo.setFuncode((String) f.get("funcode"));
				vo.setBnstype((String) f.get("bnstype"));
				vo.setSubbnstype((String) f.get("subbnstype"));
				vo.setWinid((String) f.get("winid"));
				funinfo.add(vo);
			}
		}
	}
}
