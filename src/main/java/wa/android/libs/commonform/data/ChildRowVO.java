package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One line of a detail's body (child) group, shown as its rows.
 */
public class ChildRowVO implements Serializable {

	private List<RowVO> row;

	public List<RowVO> getRow() {
		return row;
	}

	public void setAttributes(Map<?, ?> map) {
		row = RowVO.decode((List<?>) map.get("row"));
	}
}
