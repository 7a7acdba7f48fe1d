/*
 * Carries one work-diary attachment as six strings. They are filled from a server map by
 * setAttributes or one at a time by the setters, and read back through the getters.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * An attachment of a work diary: its id, name, local path, size and Base64 content.
 */
public class WorkDiaryAttachmentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileid;
	private String filename;
	private String path;
	private String content;
	private String zipcontent;
	private String filesize;

	/**
	 * A null map leaves every field as it was. Otherwise each field takes its key's value, so a
	 * missing key sets that field to null and a value that is not a String throws
	 * ClassCastException. The size is kept as text, not as a number.
	 */
	public void setAttributes(Map map) {
		if (map != null) {
			fileid = (String) map.get("fileid");
			filename = (String) map.get("filename");
			path = (String) map.get("path");
			content = (String) map.get("content");
			zipcontent = (String) map.get("zipcontent");
			filesize = (String) map.get("filesize");
		}
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getZipcontent() {
		return zipcontent;
	}

	public void setZipcontent(String zipcontent) {
		this.zipcontent = zipcontent;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
}
