package wa.android.crm.customer.data;

/**
 * A picture of a photo field as the server lists it: its file id, name and zipped content.
 */
public class PicDetailVO {

	private String fileid;
	private String filename;
	private String zipcontent;

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getZipcontent() {
		return zipcontent;
	}
}
