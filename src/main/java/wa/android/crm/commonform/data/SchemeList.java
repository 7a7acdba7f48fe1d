/*
 * Decodes a list screen's options from one reply map: each of three keys yields its own list of
 * SchemeVO, SortVO or FilterVO, and each object fills itself from its element map.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The query schemes, sort options and filters of an object list.
 */
public class SchemeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SchemeVO> schemeList = new ArrayList<SchemeVO>();
	private List<SortVO> sortlist = new ArrayList<SortVO>();
	private List<FilterVO> filterlist = new ArrayList<FilterVO>();

	public List<SchemeVO> getSchemeList() {
		return schemeList;
	}

	public List<SortVO> getSortlist() {
		return sortlist;
	}

	public List<FilterVO> getFilterlist() {
		return filterlist;
	}

	/**
	 * The three lists are filled in turn and appended to, so calling this twice doubles every
	 * entry.
	 */
	public void setAttributes(Map<?, ?> map) {
		for (Object o : list(map, "schemelist")) {
			SchemeVO vo = new SchemeVO();
			vo.setAttributes((Map<?, ?>) o);
			schemeList.add(vo);
		}
		for (Object o : list(map, "sortlist")) {
			SortVO vo = new SortVO();
			vo.setAttributes((Map<?, ?>) o);
			sortlist.add(vo);
		}
		for (Object o : list(map, "filterlist")) {
			FilterVO vo = new FilterVO();
			vo.setAttributes((Map<?, ?>) o);
			filterlist.add(vo);
		}
	}

	/**
	 * Turns a missing key into an empty list so that each loop runs zero times instead of failing
	 * on null.
	 */
	private static List<?> list(Map<?, ?> map, String key) {
		List<?> list = (List<?>) map.get(key);
		return list == null ? new ArrayList<Object>() : list;
	}
}
