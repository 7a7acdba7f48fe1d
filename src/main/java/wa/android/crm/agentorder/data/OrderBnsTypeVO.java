/*
 * An order type's id and name, read-only; with no setters, the private fields get values only
 * through reflection or deserialization.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;

/**
 * A type of agent order.
 */
public class OrderBnsTypeVO implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
