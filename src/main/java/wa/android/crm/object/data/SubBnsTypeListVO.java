/*
 * The subtypes of an object type. setAttributes decodes them from the "subbnstype" entry of a
 * reply map, one SubBnsTypeVO per row.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The business subtypes of an object type ("subbnstype" list).
 */
public class SubBnsTypeListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SubBnsTypeVO> list = new ArrayList<SubBnsTypeVO>();

	public List<SubBnsTypeVO> getList() {
		return list;
	}

	/**
	 * Rows are appended to the existing list, so a second call adds its rows after the earlier
	 * ones. A missing "subbnstype" key adds nothing.
	 */
	public void setAttributes(Map<?, ?> map) {
		List<?> rows = (List<?>) map.get("subbnstype");
		if (rows != null) {
			for (Object o : rows) {
				SubBnsTypeVO vo = new SubBnsTypeVO();
				vo.setAttributes((Map<?, ?>) o);
				list.add(vo);
			}
		}
	}
}
