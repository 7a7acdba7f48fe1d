package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * A value shown (not edited) on the account-opening form, sent back with the request.
 */
public class PreFabricatedDisplayInfoVO implements Serializable {

	private String key;
	private String name;
	private String value;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setAttributes(Map<?, ?> map) {
		key = (String) map.get("key");
		name = (String) map.get("name");
		value = (String) map.get("value");
	}
}
