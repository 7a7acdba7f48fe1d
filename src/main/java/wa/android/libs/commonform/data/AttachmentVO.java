package wa.android.libs.commonform.data;

/**
 * A picture attached to a record: the work diary attachment, with its type, its delete flag and
 * the file content.
 */
public class AttachmentVO extends WorkDiaryAttachmentVO {

	private static final long serialVersionUID = 1L;

	private String filetype;
	private String flag;
	private String filecontent;

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	/** "Y" marks a picture that is to be deleted. */
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFilecontent() {
		return filecontent;
	}

	public void setFilecontent(String filecontent) {
		this.filecontent = filecontent;
	}
}
