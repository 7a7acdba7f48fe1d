package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A named flag of a record (e.g. "mismaincontact" = "Y") that changes how its row is drawn.
 */
public class ConfigureItem implements Serializable {

	private String configurename;
	private String configurevalue;

	public String getConfigurename() {
		return configurename;
	}

	public String getConfigurevalue() {
		return configurevalue;
	}

	public void setAttributes(Map<?, ?> map) {
		configurename = (String) map.get("configurename");
		configurevalue = (String) map.get("configurevalue");
	}
}
