/*
 * Holds one server parameter as an id and value, filled from decoded maps with the "paramid" and
 * "paramvalue" keys or through setters, and turns lists back into request groups: getListParams
 * for plain pairs, getListPic for picture attachments.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * One paramid/paramvalue pair, as the server sends and takes them.
 */
public class ParamItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;
	/**
	 * Not touched by setAttributes or decode; only setListvalue replaces it.
	 */
	private List<Map<String, Object>> listvalue = new ArrayList<Map<String, Object>>();

	public ParamItem() {
	}

	public ParamItem(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<Map<String, Object>> getListvalue() {
		return listvalue;
	}

	public void setListvalue(List<Map<String, Object>> listvalue) {
		this.listvalue = listvalue;
	}

	/**
	 * Same as setId and setValue, under the server's key names.
	 */
	public void setParamid(String paramid) {
		this.id = paramid;
	}

	public void setParamvalue(String paramvalue) {
		this.value = paramvalue;
	}

	public void setAttributes(Map<String, ? extends Object> map) {
		// A null map leaves id and value as they were.
		if (map != null) {
			id = (String) map.get("paramid");
			value = (String) map.get("paramvalue");
		}
	}

	public static ArrayList<ParamItem> decode(List<?> data) {
		ArrayList<ParamItem> items = new ArrayList<ParamItem>();
		// Each element must be a map holding paramid and paramvalue, or the cast fails; data must
		// not be null.
		for (Object obj : data) {
			ParamItem item = new ParamItem();
			item.setAttributes((Map<String, Object>) obj);
			items.add(item);
		}
		return items;
	}

	/**
	 * A group of paramid/paramvalue rows; an absent list gives an empty group.
	 */
	public static WAParameterExt getListParams(String key, List<ParamItem> list) {
		WAParValueList rows = new WAParValueList();
		if (list != null) {
			for (ParamItem item : list) {
				WAParValueVO row = new WAParValueVO();
				row.addField("paramid", item.getId());
				row.addField("paramvalue", item.getValue());
				rows.addItem(row);
			}
		}
		return WAParameterExt.newWAParameterGroup(key, rows);
	}

	/**
	 * A group of the pictures to submit: id, name, type, delete flag and content; null when there
	 * are none.
	 */
	public static WAParameterExt getListPic(String key, List<AttachmentVO> list) {
		// A null or empty list gives null rather than an empty group, so callers must check before
		// adding it to a request.
		if (list == null || list.isEmpty()) {
			return null;
		}
		WAParValueList rows = new WAParValueList();
		for (AttachmentVO pic : list) {
			WAParValueVO row = new WAParValueVO();
			// One row per picture, with fields in the order fileid, filename, filetype, flag,
			// content.
			row.addField("fileid", pic.getFileid());
			row.addField("filename", pic.getFilename());
			row.addField("filetype", pic.getFiletype());
			row.addField("flag", pic.getFlag());
			row.addField("content", pic.getContent());
			rows.addItem(row);
		}
		return WAParameterExt.newWAParameterGroup(key, rows);
	}
}
