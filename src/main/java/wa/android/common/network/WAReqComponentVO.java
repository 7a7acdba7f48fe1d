package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions sent to one server component.
 */
public class WAReqComponentVO {

	public String id;
	public List<WAReqActionVO> actionList = new ArrayList<WAReqActionVO>();

	public WAReqComponentVO(String id) {
		this.id = id;
	}
}
