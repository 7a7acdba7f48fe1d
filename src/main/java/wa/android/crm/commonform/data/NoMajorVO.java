/*
 * Decodes one related-list record from a reply map into three lists, each left empty when its key
 * is missing.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ConfigureItem;
import wa.android.libs.commonform.data.ParamItem;

/**
 * One record of a related list: the values shown ("itemlist"), the flags that colour it
 * ("configureitemlist") and the parameters that open it ("paramitemlist").
 */
public class NoMajorVO implements Serializable {

	private List<Item> itemlist = new ArrayList<Item>();
	private List<ConfigureItem> configureItemList = new ArrayList<ConfigureItem>();
	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();

	public List<Item> getItemlist() {
		return itemlist;
	}

	public List<ConfigureItem> getConfigureItemList() {
		return configureItemList;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setAttributes(Map<?, ?> map) {
		// Items and configure items are appended, so a second call duplicates them, while the
		// parameter list is replaced by what ParamItem.decode returns.
		if (map.get("itemlist") != null) {
			for (Object o : (List<?>) map.get("itemlist")) {
				Item item = new Item();
				item.setAttributes((Map<?, ?>) o);
				itemlist.add(item);
			}
		}
		if (map.get("configureitemlist") != null) {
			for (Object o : (List<?>) map.get("configureitemlist")) {
				ConfigureItem item = new ConfigureItem();
				item.setAttributes((Map<?, ?>) o);
				configureItemList.add(item);
			}
		}
		if (map.get("paramitemlist") != null) {
			// The empty list made at construction survives only when the key is absent.
			paramitemlist = ParamItem.decode((List<?>) map.get("paramitemlist"));
		}
	}
}
