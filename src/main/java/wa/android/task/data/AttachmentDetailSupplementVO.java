package wa.android.task.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One attachment as the server sends it for a task: its name and its content in Base64.
 */
public class AttachmentDetailSupplementVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String downloaded;

	public void setAttributes(Map map) {
		name = (String) map.get("name");
		downloaded = (String) map.get("downloaded");
	}

	public String getName() {
		return name;
	}

	public String getDownloaded() {
		return downloaded;
	}
}
