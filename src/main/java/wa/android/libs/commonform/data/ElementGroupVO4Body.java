package wa.android.libs.commonform.data;

import java.util.Map;

/**
 * A body group of a template: the items of one child line, and the child document it belongs to.
 */
public class ElementGroupVO4Body extends ElementGroupVO {

	private static final long serialVersionUID = 1L;

	private String childdocid;

	@Override
	public void setAttributes(Map<?, ?> map) {
		super.setAttributes(map);
		childdocid = (String) map.get("childdocid");
	}

	public String getChilddocid() {
		return childdocid;
	}
}
