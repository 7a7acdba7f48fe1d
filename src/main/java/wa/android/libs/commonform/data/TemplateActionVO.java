package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * One action of a template request: its type, the object type, the function and the record id.
 */
public class TemplateActionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actionType;
	private String objecttype;
	private FunInfoVO funInfo;
	private String id;

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public FunInfoVO getFunInfo() {
		return funInfo;
	}

	public void setFunInfo(FunInfoVO funInfo) {
		this.funInfo = funInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
