/*
 * Holds a parsed server reply with a list of zipped attachments and a list of parameter items.
 * setAttributes builds both lists from a raw map, delegating each element to that element's own
 * setAttributes.
 */
package wa.android.task.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

public class AttachmentZipListVO implements Serializable {

	private List<AttachmentZipVO> attachmentziplist;
	private List<ParamItem> paramItemList;

	public List<ParamItem> getParamItemList() {
		return paramItemList;
	}

	public void setParamItemList(List<ParamItem> paramItemList) {
		this.paramItemList = paramItemList;
	}

	public List<AttachmentZipVO> getAttachmentziplist() {
		return attachmentziplist;
	}

	public void setAttachmentziplist(List<AttachmentZipVO> attachmentziplist) {
		this.attachmentziplist = attachmentziplist;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		List attachmentzip = (List) map.get("attachmentzip");
		if (attachmentzip != null) {
			// Each call builds a new list and replaces the old one rather than adding to it.
			attachmentziplist = new ArrayList<AttachmentZipVO>();
			Iterator iter = attachmentzip.iterator();
			while (iter.hasNext()) {
				Map attachmentMap = (Map) iter.next();
				AttachmentZipVO attachmentZipVO = new AttachmentZipVO();
				attachmentZipVO.setAttributes(attachmentMap);
				attachmentziplist.add(attachmentZipVO);
			}
		}

		List paramlist = (List) map.get("paramlist");
		if (paramlist != null) {
			paramItemList = new ArrayList<ParamItem>();
			Iterator iter = paramlist.iterator();
			while (iter.hasNext()) {
				Map paramMap = (Map) iter.next();
				ParamItem paramItem = new ParamItem();
				paramItem.setAttributes(paramMap);
				paramItemList.add(paramItem);
			}
		}

	}

}
