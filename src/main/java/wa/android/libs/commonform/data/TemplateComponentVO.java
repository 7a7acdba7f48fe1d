package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions that open a form: the template action and the init-data action, in the order given.
 */
public class TemplateComponentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TemplateActionVO> actionList = new ArrayList<TemplateActionVO>();

	public void addAction(TemplateActionVO action) {
		actionList.add(action);
	}

	public List<TemplateActionVO> getActionList() {
		return actionList;
	}
}
