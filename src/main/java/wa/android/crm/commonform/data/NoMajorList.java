/*
 * Builds NoMajorVO records from a list of reply maps, one per element, in order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a related list's records.
 */
public class NoMajorList implements Serializable {

	private List<NoMajorVO> noMajorList = new ArrayList<NoMajorVO>();

	public List<NoMajorVO> getNoMajorList() {
		return noMajorList;
	}

	/**
	 * Takes the list itself rather than a map holding it; a null list fails in the loop.
	 */
	public void setAttributes(List<?> rows) {
		for (Object o : rows) {
			NoMajorVO vo = new NoMajorVO();
			vo.setAttributes((java.util.Map<?, ?>) o);
			noMajorList.add(vo);
		}
	}
}
