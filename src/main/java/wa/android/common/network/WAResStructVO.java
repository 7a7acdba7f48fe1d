package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * One response of an action: returnValue holds maps, lists and strings as the server sent them.
 */
public class WAResStructVO {

	public List<Object> returnValue = new ArrayList<Object>();
}
