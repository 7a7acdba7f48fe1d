/*
 * Holds one customer base type (id, name and its field list) parsed from a server response map,
 * plus a boolean click flag. setAttributes turns each nested map into an ItemCollectVO.
 */
package wa.android.crm.customer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ItemCollectVO;

public class BaseCustomTypeVO implements Serializable {
	
	private String id;//类型标识
	private String name;//类型名称
	private List<ItemCollectVO> itemlist;//字段列表
	/**
	 * Not filled from server data; setAttributes leaves it unchanged, so it keeps whatever was
	 * last set, starting at false.
	 */
	private boolean isclick = false;
	
	public BaseCustomTypeVO () {
		
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ItemCollectVO> getItemlist() {
		return itemlist;
	}
	public void setItemlist(List<ItemCollectVO> itemlist) {
		this.itemlist = itemlist;
	}
	
	/**
	 * A null map changes nothing. Otherwise the map is expected to carry an "itemcollect" list of
	 * maps, because the loop iterates it without a null check.
	 */
	public void setAttributes(Map<String,Object> custtype){
		if (custtype != null) {
			id = (String) custtype.get("id");
			name = (String) custtype.get("name");
			List<Map<String,Object>> itemlist= (List<Map<String, Object>>) custtype.get("itemcollect");
			// A fresh list is built on every call, so earlier items are dropped, not appended to.
			this.itemlist = new ArrayList<ItemCollectVO> ();
			
			for (Map<String,Object> itemmap : itemlist) {
				ItemCollectVO item = new ItemCollectVO ();
				item.setAttributes(itemmap);
				this.itemlist.add(item);
			}
		}
	}

	public boolean isIsclick() {
		return isclick;
	}

	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}

	
}
