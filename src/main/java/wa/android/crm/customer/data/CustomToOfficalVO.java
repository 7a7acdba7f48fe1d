package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.Map;

/**
 * The answer to turning a potential customer official: the customer's id.
 */
public class CustomToOfficalVO implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
	}
}
