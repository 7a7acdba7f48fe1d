/*
 * Serializable holder for one zipped attachment's file name, file id and zip content, all kept as
 * strings.
 */
package wa.android.task.data;

import java.io.Serializable;
import java.util.Map;

public class AttachmentZipVO implements Serializable{
	private String filename;
	private String zipcontent;
	private String fileid;
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getZipcontent() {
		return zipcontent;
	}
	public void setZipcontent(String zipcontent) {
		this.zipcontent = zipcontent;
	}
	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	
	/**
	 * A missing key sets its field to null, and a non-String value throws ClassCastException.
	 */
	public void setAttributes(Map map){
		setZipcontent((String)map.get("zipcontent"));
		setFileid((String)map.get("fileid"));
		setFilename((String)map.get("filename"));
	}

}
