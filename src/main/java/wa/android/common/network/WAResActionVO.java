package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to one action: flag 0 is success, otherwise desc tells why.
 */
public class WAResActionVO {

	public String actiontype;
	public int flag;
	public String desc;
	public List<WAResStructVO> responseList = new ArrayList<WAResStructVO>();
}
