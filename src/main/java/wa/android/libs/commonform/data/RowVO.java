package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One detail row: its items, the first naming the row and the second holding the value.
 */
public class RowVO implements Serializable {

	private List<ItemVO> item = new ArrayList<ItemVO>();

	public List<ItemVO> getItem() {
		return item;
	}

	/** Items are made as the crm ItemVO, which is also this library's ItemVO. */
	public void setAttributes(Map<?, ?> map) {
		item = new ArrayList<ItemVO>();
		List<?> items = (List<?>) map.get("item");
		if (items != null) {
			for (Object o : items) {
				ItemVO vo = new wa.android.crm.commonform.data.ItemVO();
				vo.setAttributes((Map<?, ?>) o);
				item.add(vo);
			}
		}
	}

	/** The rows of a list of row maps, each made as the crm RowVO (also this library's RowVO). */
	public static List<RowVO> decode(List<?> rows) {
		List<RowVO> list = new ArrayList<RowVO>();
		if (rows != null) {
			for (Object o : rows) {
				RowVO row = new wa.android.crm.commonform.data.RowVO();
				row.setAttributes((Map<?, ?>) o);
				list.add(row);
			}
		}
		return list;
	}
}
