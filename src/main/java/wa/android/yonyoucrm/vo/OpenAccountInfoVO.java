/*
 * Holds the reply about opening an account, filled by setAttributes from a reply map. Each element
 * of the two nested lists is turned into a VO and appended to a list that starts empty. A second
 * call therefore adds to the entries of the first instead of replacing them.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Whether a customer can open an account (and why not), with the values the account form shows
 * and the inputs it asks for.
 */
public class OpenAccountInfoVO implements Serializable {

	private String iscanopenaccount;
	private String reason;
	/**
	 * Starts empty and is only appended to, so it stays empty when the reply has no such list.
	 */
	private List<PreFabricatedDisplayInfoVO> prefabricateddisplayinfolist = new ArrayList<PreFabricatedDisplayInfoVO>();
	private List<PreFabricatedInputInfoVO> prefabricatedinputinfolist = new ArrayList<PreFabricatedInputInfoVO>();

	public String getIscanopenaccount() {
		return iscanopenaccount;
	}

	public String getReason() {
		return reason;
	}

	public List<PreFabricatedDisplayInfoVO> getPrefabricateddisplayinfolist() {
		return prefabricateddisplayinfolist;
	}

	public List<PreFabricatedInputInfoVO> getPrefabricatedinputinfolist() {
		return prefabricatedinputinfolist;
	}

	public void setAttributes(Map<?, ?> map) {
		iscanopenaccount = (String) map.get("iscanopenaccount");
		reason = (String) map.get("reason");
		// A missing or null list is skipped; each element has to be a Map or the cast fails.
		if (map.get("prefabricateddisplayinfolist") != null) {
			for (Object o : (List<?>) map.get("prefabricateddisplayinfolist")) {
				PreFabricatedDisplayInfoVO vo = new PreFabricatedDisplayInfoVO();
				vo.setAttributes((Map<?, ?>) o);
				prefabricateddisplayinfolist.add(vo);
			}
		}
		if (map.get("prefabricatedinputinfolist") != null) {
			for (Object o : (List<?>) map.get("prefabricatedinputinfolist")) {
				PreFabricatedInputInfoVO vo = new PreFabricatedInputInfoVO();
				vo.setAttributes((Map<?, ?>) o);
				prefabricatedinputinfolist.add(vo);
			}
		}
	}
}
