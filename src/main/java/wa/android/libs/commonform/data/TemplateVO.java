/*
 * Decodes a template map into two lists of groups: the "groups" entry fills the head groups and
 * "bodygroups" fills the body groups, each element decoded by its own setAttributes.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A form template: the head groups and the body (child line) groups.
 */
public class TemplateVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ElementGroupVO> headList = new ArrayList<ElementGroupVO>();
	private List<ElementGroupVO4Body> bodyList = new ArrayList<ElementGroupVO4Body>();

	/**
	 * Adds to the existing lists rather than replacing them, so a second call appends its groups
	 * after those of the first. A missing key adds nothing.
	 */
	public void setAttributes(Map<?, ?> map) {
		List<?> heads = (List<?>) map.get("groups");
		if (heads != null) {
			for (Object o : heads) {
				ElementGroupVO group = new ElementGroupVO();
				group.setAttributes((Map<?, ?>) o);
				headList.add(group);
			}
		}
		List<?> bodies = (List<?>) map.get("bodygroups");
		if (bodies != null) {
			for (Object o : bodies) {
				ElementGroupVO4Body group = new ElementGroupVO4Body();
				group.setAttributes((Map<?, ?>) o);
				bodyList.add(group);
			}
		}
	}

	public List<ElementGroupVO> getHeadList() {
		return headList;
	}

	public List<ElementGroupVO4Body> getBodyList() {
		return bodyList;
	}
}
