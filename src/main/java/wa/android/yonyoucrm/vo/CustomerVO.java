package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * A customer found for a temporary visit: its id, name, stored address and, when searched by
 * position, its distance in metres.
 */
public class CustomerVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customerid;
	private String name;
	private String address;
	private String distance;

	public void setAttributes(Map<?, ?> map) {
		customerid = (String) map.get("customerid");
		name = (String) map.get("name");
		address = (String) map.get("address");
		distance = (String) map.get("distance");
	}

	public String getCustomerid() {
		return customerid;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}
}
