/*
 * Holds the addresses decoded from a reply map's "address" list, one AddressVO per element, kept
 * in server order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The addresses of one level under a parent ("address" list).
 */
public class AddressListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AddressVO> addresslist = new ArrayList<AddressVO>();

	public List<AddressVO> getAddresslist() {
		return addresslist;
	}

	/**
	 * Appends rather than replaces, so a second call adds the same addresses again; a missing key
	 * leaves the list as it was.
	 */
	public void setAttributes(Map<?, ?> map) {
		List<?> list = (List<?>) map.get("address");
		if (list != null) {
			for (Object o : list) {
				AddressVO vo = new AddressVO();
				vo.setAttributes((Map<?, ?>) o);
				addresslist.add(vo);
			}
		}
	}
}
