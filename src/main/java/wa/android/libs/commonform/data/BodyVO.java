/*
 * Parses one child group of a detail from a decoded map: the group name, and each line's map
 * turned into a ChildRowVO.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One body (child) group of a detail: its name and its lines.
 */
public class BodyVO implements Serializable {

	private String name;
	private List<ChildRowVO> body = new ArrayList<ChildRowVO>();

	public String getName() {
		return name;
	}

	public List<ChildRowVO> getBody() {
		return body;
	}

	public void setAttributes(Map<?, ?> map) {
		name = (String) map.get("name");
		// The lines are replaced, not added to; a missing "body" entry leaves the group with no
		// lines.
		body = new ArrayList<ChildRowVO>();
		List<?> lines = (List<?>) map.get("body");
		if (lines != null) {
			for (Object o : lines) {
				ChildRowVO line = new ChildRowVO();
				line.setAttributes((Map<?, ?>) o);
				body.add(line);
			}
		}
	}
}
