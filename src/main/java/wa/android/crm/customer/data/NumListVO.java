/*
 * Holds one related-object count entry: a relate name, a relate type, a count kept as a string,
 * and ParamItem objects that setAttributes builds from nested maps.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

public class NumListVO implements Serializable {
     private String relatename;
     private String relatetype;
     private String num;
     private List<ParamItem> paramitemlist;
     
	public String getRelatename() {
		return relatename;
	}
	public void setRelatename(String relatename) {
		this.relatename = relatename;
	}
	public String getRelatetype() {
		return relatetype;
	}
	public void setRelatetype(String relatetype) {
		this.relatetype = relatetype;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}
	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}
	
	/**
	 * Reads relatetype, num and relatename as strings. A null map is ignored.
	 */
	public void setAttributes(Map map){
		if (map != null) {
			relatetype = (String) map.get("relatetype");
			num = (String) map.get("num");
			relatename = (String) map.get("relatename");
			List<Map<String,Object>> paramitemlist = (List<Map<String, Object>>) map.get("paramitem");
			// A missing "paramitem" entry leaves the current list untouched. When it is present,
			// items are appended to any list already held, so two calls on one object accumulate
			// both sets of entries.
			if (paramitemlist != null) {
				if (this.paramitemlist == null) {
					this.paramitemlist = new ArrayList<ParamItem>();
				}
				for (Map<String,Object> parammap : paramitemlist) {
					ParamItem paramItem = new ParamItem();
					paramItem.setAttributes(parammap);
					this.paramitemlist.add(paramItem);
				}
			}
		}
	}
     
}
