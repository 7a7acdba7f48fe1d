/*
 * Decodes the "majorobjectlist" of a reply map into MajorObjectVO rows, each filling itself from
 * its own map, in server order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of an object list ("majorobjectlist").
 */
public class MajorObjectList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MajorObjectVO> majorObjectVOList = new ArrayList<MajorObjectVO>();

	public List<MajorObjectVO> getMajorObjectVOList() {
		return majorObjectVOList;
	}

	public void setAttributes(Map<?, ?> map) {
		// A missing key leaves the list empty; the list is appended to, not replaced, on each
		// call.
		List<?> list = (List<?>) map.get("majorobjectlist");
		if (list != null) {
			for (Object o : list) {
				MajorObjectVO vo = new MajorObjectVO();
				vo.setAttributes((Map<?, ?>) o);
				majorObjectVOList.add(vo);
			}
		}
	}
}
