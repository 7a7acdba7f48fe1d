package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.RowVO;

/**
 * A record's attachments as the server lists them ("attachlist"), each shown as rows.
 */
public class CFAttachListVO implements Serializable {

	private List<RowVO> attachlist = new ArrayList<RowVO>();

	public void setAttributes(Map<?, ?> map) {
		attachlist = RowVO.decode((List<?>) map.get("attachlist"));
	}
}
