package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * An input of the account-opening form: its key, its label and whether it must be filled
 * ("isempty" = "Y").
 */
public class PreFabricatedInputInfoVO implements Serializable {

	private String key;
	private String name;
	private String isempty;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getIsempty() {
		return isempty;
	}

	public void setAttributes(Map<?, ?> map) {
		key = (String) map.get("key");
		name = (String) map.get("name");
		isempty = (String) map.get("isempty");
	}
}
