/*
 * Holds the actions offered on a record as a list of ActionVO objects, built again from a server
 * map on each setAttributes call.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * The actions offered on a record, read from the server's "actionlist".
 */
public class ActionListVO implements Serializable {

	private List<ActionVO> actionVOs = new ArrayList<ActionVO>();

	public List<ActionVO> getActionVOs() {
		return actionVOs;
	}

	public void setAttributes(Map<?, ?> map) {
		Gson gson = new Gson();
		// Each call starts a new list, so earlier actions are dropped, and a map without
		// "actionlist" leaves the list empty.
		actionVOs = new ArrayList<ActionVO>();
		List<?> list = (List<?>) map.get("actionlist");
		if (list != null) {
			for (Object o : list) {
				// Each entry is written out as JSON and read back as an ActionVO; keys with no
				// matching field are ignored, and fields with no key stay null.
				actionVOs.add(gson.fromJson(gson.toJson(o), ActionVO.class));
			}
		}
	}
}
