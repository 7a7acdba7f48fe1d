/*
 * Checks that ShowFormDataVO.setAttributes turns a nested payload of maps and lists into typed
 * header groups, rows, items and body lists. The row helper gives each row a title item and a
 * keyed value item. The test then walks the parsed result down to single values, including a plain
 * string value that comes back wrapped in a one-element list.
 */
package wa.android.libs.commonform.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;

public class ShowFormDataVOTest {

	/**
	 * Item 0 holds the title, with name as its only value, and item 1 carries key as its id plus
	 * the given value. Map.of throws on null, so value must not be null.
	 */
	private static Map<String, Object> row(String name, String key, Object value) {
		return Map.of("item", List.of(Map.of("id", "title", "value", List.of(name)), Map.of("id", key, "value", value, "mode", "text")));
	}

	/** Groups and rows keep their order; rows and items are the crm classes both packages' readers cast to. */
	@Test
	public void readsGroupsOfRowsOfItems() {
		// The variable is declared as this package's ShowFormDataVO but built as the crm class, so
		// the crm class must be assignable to it. The instanceof checks below confirm the same for
		// rows and items.
		ShowFormDataVO data = new wa.android.crm.commonform.data.ShowFormDataVO();
		Map<String, Object> main = Map.of("name", "基本信息", "row",
				List.of(row("客户名称", "vname", List.of("华信")), row("电话", "vmobile", "138")));
		Map<String, Object> other = Map.of("name", "其他", "row", List.of(row("备注", "remark", List.of("a", "b"))));
		Map<String, Object> line = Map.of("row", List.of(row("数量", "num", List.of("2"))));
		data.setAttributes(Map.of("misoffical", "N", "header", List.of(Map.of("listgroup", List.of(main, other))),
				"bodylist", List.of(Map.of("name", "明细", "body", List.of(line)))));
		List<HeaderVO> header = data.getHeader();
		List<Group> groups = header.get(0).getListgroup();
		assertEquals(2, groups.size());
		assertEquals("其他", groups.get(1).getName());
		RowVO phone = (RowVO) groups.get(0).getRow().get(1);
		assertTrue(phone instanceof wa.android.crm.commonform.data.RowVO);
		ItemVO value = phone.getItem().get(1);
		assertTrue(value instanceof wa.android.crm.commonform.data.ItemVO);
		assertEquals("vmobile", value.getId());
		// The phone was given as the plain string "138" and is read back as a one-element list.
		assertEquals(List.of("138"), value.getValue());
		assertEquals(List.of("a", "b"), ((RowVO) groups.get(1).getRow().get(0)).getItem().get(1).getValue());
		assertEquals("N", data.getMisoffical());
		// The body list goes one level deeper: bodylist, then body, then row, then item.
		assertEquals("2", data.getBodylist().get(0).getBody().get(0).getRow().get(0).getItem().get(1).getValue().get(0));
	}
}
