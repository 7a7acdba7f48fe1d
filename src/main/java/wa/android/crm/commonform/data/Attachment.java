/*
 * Holds one attachment's content string as read from a reply map's "attachmentcontent" key; a
 * missing key leaves it null.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A downloaded attachment: its content in Base64.
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attachmentcontent;

	public String getAttachmentcontent() {
		return attachmentcontent;
	}

	public void setAttributes(Map<?, ?> map) {
		attachmentcontent = (String) map.get("attachmentcontent");
	}
}
