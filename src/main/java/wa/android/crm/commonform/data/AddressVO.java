/*
 * Plain holder for one address's id, name and code, filled either through its setters or from a
 * reply map by setAttributes.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One address (a province, city or district) of the address refer.
 */
public class AddressVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Each key is read on its own: a missing key sets that field to null, and a value that is not
	 * a String fails with ClassCastException.
	 */
	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		code = (String) map.get("code");
	}
}
