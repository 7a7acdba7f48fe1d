package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * A record picked in a refer (its id and name).
 */
public class ArchiveVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public ArchiveVO(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
