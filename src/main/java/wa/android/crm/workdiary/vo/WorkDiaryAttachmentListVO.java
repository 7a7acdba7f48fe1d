/*
 * Turns the "attachment" entry of a map, a list of maps, into a fresh list of
 * WorkDiaryAttachmentVO objects, each filling itself from its own map.
 */
package wa.android.crm.workdiary.vo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.WorkDiaryAttachmentVO;

public class WorkDiaryAttachmentListVO
{

	List<WorkDiaryAttachmentVO> attachmentlist;
	
	public void setAttributes(Map mapvalue)
	{
		if(mapvalue!=null)
		{
			List attachmentlist = (List) mapvalue.get("attachment");
			// If the map or the "attachment" key is missing, attachmentlist keeps its old value,
			// which is null on a new object.
			if(null!=attachmentlist)
			{
				this.attachmentlist = new ArrayList<WorkDiaryAttachmentVO>();
				Iterator iter = attachmentlist.iterator();
				while (iter.hasNext())
				{
					// Every element must be a Map, or the cast throws a ClassCastException.
					Map map = (Map)iter.next();
					WorkDiaryAttachmentVO attachmentVO = new WorkDiaryAttachmentVO();
					attachmentVO.setAttributes(map);
					this.attachmentlist.add(attachmentVO);
				}
			}
		}
	}

	public List<WorkDiaryAttachmentVO> getAttachmentlist()
	{
		return attachmentlist;
	}
}
