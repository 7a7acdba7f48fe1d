package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One group of a detail's header: its name and its rows (each a crm RowVO, which is also the
 * common-form library's RowVO).
 */
public class Group implements Serializable {

	private String name;
	@SuppressWarnings("rawtypes")
	private List row;

	public String getName() {
		return name;
	}

	@SuppressWarnings("rawtypes")
	public List getRow() {
		return row;
	}

	public void setAttributes(Map<?, ?> map) {
		name = (String) map.get("name");
		row = wa.android.libs.commonform.data.RowVO.decode((List<?>) map.get("row"));
	}
}
