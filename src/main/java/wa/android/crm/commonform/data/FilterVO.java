/*
 * Holds one filter read from a reply map: its id, name, show type, single-select flag and its
 * values as FilterDataVO objects. The selected flag is kept only on the client, since
 * setAttributes never sets it.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A filter of an object list: showtype refer|account|owner|enum|address|date|boolean, its values.
 */
public class FilterVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String showtype;
	private String issingleselected;
	private List<FilterDataVO> filterdata = new ArrayList<FilterDataVO>();
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShowtype() {
		return showtype;
	}

	public String getIssingleselected() {
		return issingleselected;
	}

	public List<FilterDataVO> getFilterdata() {
		return filterdata;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		showtype = (String) map.get("showtype");
		// issingleselected stays the server's string; no conversion to boolean is made here.
		issingleselected = (String) map.get("issingleselected");
		List<?> list = (List<?>) map.get("filterdata");
		// A missing filterdata key leaves the list empty; a repeated call appends the values
		// again.
		if (list != null) {
			for (Object o : list) {
				FilterDataVO vo = new FilterDataVO();
				vo.setAttributes((Map<?, ?>) o);
				filterdata.add(vo);
			}
		}
	}
}
