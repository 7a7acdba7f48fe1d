package wa.android.signin.data;

/**
 * A picture sent with a sign-in: the common attachment, its content set as the sign-in file.
 */
public class AttachmentVO extends wa.android.libs.commonform.data.AttachmentVO {

	private static final long serialVersionUID = 1L;

	public void setFile(String file) {
		setContent(file);
	}
}
