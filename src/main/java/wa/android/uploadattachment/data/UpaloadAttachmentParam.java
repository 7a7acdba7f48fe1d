/*
 * Holds one id/value pair for an attachment upload request. The static helpers turn such pairs,
 * singly, as a list or as a list of lists, into WAParameterExt groups whose items carry the fields
 * "paramid" and "paramvalue". decode does the reverse and turns a list of maps into instances.
 * Every conversion reads getId and getValue, so setting paramid or paramvalue alone does not
 * change what is sent.
 */
package wa.android.uploadattachment.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

public class UpaloadAttachmentParam  implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Mirrors id when built by the two-argument constructor; no conversion here reads it.
	 */
	private String paramid;

	private String paramvalue;
	
    private String value;
    
    private String id;
    
    public UpaloadAttachmentParam(){
    	
    }
    

	public UpaloadAttachmentParam(String paramid, String paramvalue) {
		super();
		this.paramid = paramid;
		this.paramvalue = paramvalue;
		// Both pairs get the same values, so the conversions, which read only id and value, see
		// what was passed in.
		this.id = paramid;
		this.value = paramvalue;
	}


	public String getParamid() {
		return paramid;
	}

	public void setParamid(String paramid) {
		this.paramid = paramid;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}


	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Set the attributes.
	 * 
	 * @param parammap
	 */
	public void setAttributes(Map<String, ? extends Object> parammap) {
		// Only id and value are filled from the map; paramid and paramvalue keep their old values,
		// and a null map changes nothing.
		if (parammap != null) {
			this.id=(String) parammap.get("paramid");
			this.value=(String) parammap.get("paramvalue");
		}
	}
	/**
	 * Decode some parameters.
	 * 
	 * @param data
	 */
	
	public static ArrayList<UpaloadAttachmentParam> decode(List<?> data) {
		ArrayList<UpaloadAttachmentParam> taskDetail = new ArrayList<UpaloadAttachmentParam>();

		// Each element must be a Map whose "paramid" and "paramvalue" entries are Strings or null,
		// or the cast fails; a null list throws when iteration starts.
		for (Object obj : data) {
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (Map<Object, Object>) obj;
			UpaloadAttachmentParam detail = new UpaloadAttachmentParam();
            detail.id=(String) map.get("paramid");
            detail.value=(String) map.get("paramvalue");
			taskDetail.add(detail);
		}
		return taskDetail;
	}
	public static WAParameterExt getListParams(String paramsKey, List<UpaloadAttachmentParam> paramList) {
		WAParValueList assistantList = new WAParValueList();
		// A null or empty list still yields a group under paramsKey, only with no items.
		if (paramList != null && !paramList.isEmpty()) {
			for (UpaloadAttachmentParam param : paramList) {
				WAParValueVO pandv = new WAParValueVO();
				pandv.addField("paramid", param.getId());
				pandv.addField("paramvalue", param.getValue());
				assistantList.addItem(pandv);
			}
			return WAParameterExt.newWAParameterGroup(paramsKey, assistantList);
		} else {
			return WAParameterExt.newWAParameterGroup(paramsKey, assistantList);
		}
	}

	/**
	 * Builds one nested list per inner list: for [[p1, p2], [m1]] the group holds two sublists of
	 * two and one items. Elements may be instances, or maps with the same two String keys.
	 */
	public static WAParameterExt getListListParams(String paramsKey, ArrayList<List> paramList) {
		WAParValueList assistantList = new WAParValueList();
		if (paramList != null && !paramList.isEmpty()) {
			for (List params : paramList) {
				WAParValueList assistantList_tmp = new WAParValueList();
				if (paramList != null && !paramList.isEmpty()) {
					for (int i = 0; i < params.size(); i++) {
						WAParValueVO pandv = new WAParValueVO();
						if (params.get(i) instanceof UpaloadAttachmentParam) {
							pandv.addField("paramid", ((UpaloadAttachmentParam) params.get(i)).getId());
							pandv.addField("paramvalue", ((UpaloadAttachmentParam) params.get(i)).getValue());
						} else {
							pandv.addField("paramid", (String) ((Map<?,?>) params.get(i)).get("paramid"));
							pandv.addField("paramvalue", (String) ((Map<?,?>) params.get(i)).get("paramvalue"));
						}
						assistantList_tmp.addItem(pandv);
					}
					// Each inner list becomes one item of the outer list, so the grouping
					// survives.
					assistantList.addItem(assistantList_tmp);
				} else {
					return WAParameterExt.newWAParameterGroup(paramsKey, assistantList_tmp);
				}
			}
			return WAParameterExt.newWAParameterGroup(paramsKey, assistantList);
		} else {
			return WAParameterExt.newWAParameterGroup(paramsKey, assistantList);
		}
	}
	/**
	 * Get the param of this pojo.
	 * 
	 * @param paramKey
	 * @return
	 */
	public WAParameterExt getParams(String paramKey){
		WAParValueList assistantList =new WAParValueList();
		WAParValueVO taskdetail=new WAParValueVO();
		taskdetail.addField("paramid",this.getId());
		taskdetail.addField("paramvalue",this.getValue());
		assistantList.addItem(taskdetail);
		// Wraps this single pair as a one-item list group under paramKey.
		return WAParameterExt.newWAParameterGroup(paramKey, assistantList);
	}

}
