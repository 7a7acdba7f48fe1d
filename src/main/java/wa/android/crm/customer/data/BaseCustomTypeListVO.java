/*
 * Turns the "custtypelist" entry of a response map into BaseCustomTypeVO objects, each filled from
 * its own map by BaseCustomTypeVO.setAttributes.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of customer base types ("custtypelist").
 */
public class BaseCustomTypeListVO implements Serializable {

	private List<BaseCustomTypeVO> basecustyplist;

	public List<BaseCustomTypeVO> getBasecustyplist() {
		return basecustyplist;
	}

	@SuppressWarnings("unchecked")
	public void setAttributes(Map<?, ?> map) {
		List<?> list = (List<?>) map.get("custtypelist");
		// With no "custtypelist" key, the field keeps its previous value, which is null on a new
		// object. Each element of the list must be a Map.
		if (list != null) {
			basecustyplist = new ArrayList<BaseCustomTypeVO>();
			for (Object o : list) {
				BaseCustomTypeVO vo = new BaseCustomTypeVO();
				vo.setAttributes((Map<String, Object>) o);
				basecustyplist.add(vo);
			}
		}
	}
}
