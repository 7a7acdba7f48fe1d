/*
 * Collects one attachment's fields through setters. The static getParams turns a list of these
 * objects into a single request parameter group under the caller's key. That group has one row per
 * attachment.
 */
package wa.android.uploadattachment.data;

import java.io.Serializable;
import java.util.ArrayList;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * A picture to upload: its path, name, type and base64 content.
 */
public class AttachmentShowVO implements Serializable {

	private String attachmentPath;
	private String attachmentName;
	private String attachmentContent;
	private String attachmentType;

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public void setAttachmentContent(String attachmentContent) {
		this.attachmentContent = attachmentContent;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	/** A group of one row per picture: name, type and content. */
	public static WAParameterExt getParams(String key, ArrayList<AttachmentShowVO> list) {
		// Rows keep the list's order. An empty list yields an empty group, and a null list throws
		// NullPointerException. A field that was never set goes out as null.
		WAParValueList rows = new WAParValueList();
		for (AttachmentShowVO vo : list) {
			WAParValueVO row = new WAParValueVO();
			// The static method reads the private fields directly; the row keys are "filename",
			// "filetype" and "content".
			row.addField("filename", vo.attachmentName);
			row.addField("filetype", vo.attachmentType);
			row.addField("content", vo.attachmentContent);
			rows.addItem(row);
		}
		return WAParameterExt.newWAParameterGroup(key, rows);
	}
}
