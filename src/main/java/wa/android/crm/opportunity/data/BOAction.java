/*
 * One button offered by the server: its type and the parameter items that go with it, read by
 * setAttributes.
 */
package wa.android.crm.opportunity.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * A button the server offers on a list (type duplicatecheck|add|cardScanning) with its parameters.
 */
public class BOAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();

	public String getType() {
		return type;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setAttributes(Map<?, ?> map) {
		type = (String) map.get("type");
		List<?> list = (List<?>) map.get("paramitemlist");
		if (list != null) {
			for (Object o : list) {
				Map<?, ?> row = (Map<?, ?>) o;
				// Each row becomes a ParamItem from its "id" and "value" strings. Rows are
				// appended, so a second call adds to the earlier items.
				paramitemlist.add(new ParamItem((String) row.get("id"), (String) row.get("value")));
			}
		}
	}
}
