/*
 * Wraps the NumListVO entries parsed from a response's "numlist" array. The list starts empty, so
 * getNumlist is non-null right after construction.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelateObjectListNumVO implements Serializable{
	
   private List<NumListVO>  numlist;
    
   public RelateObjectListNumVO(){
	   this.numlist = new ArrayList<NumListVO>();
   }

	public List<NumListVO> getNumlist() {
		return numlist;
	}
	
	public void setNumlist(List<NumListVO> numlist) {
		this.numlist = numlist;
	}
	public void setAttributes(Map dataM) {
		if (dataM != null) {
			List<Map<String,Object>> maplist = (List<Map<String, Object>>) dataM.get("numlist");
			// Rebuilt on each call, replacing earlier entries. A non-null map is expected to
			// contain "numlist".
			this.numlist = new ArrayList<NumListVO>();
			for (Map<String,Object> actionmap : maplist) {
				NumListVO numListVO = new NumListVO();
				numListVO.setAttributes(actionmap);
				this.numlist.add(numListVO);
			}
		}
		
	}
	
   
}
