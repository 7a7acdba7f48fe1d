/*
 * Part of the stand-in CRM server (see CrmServer): the object lists. Each list type (table
 * "listtypes": objecttype, table, columns) reads its table's rows; a page is narrowed by the keyword
 * (name or code containing it), a query scheme ("listschemes": field equal to value), the filter
 * items (enum values, date ranges, address ids, booleans), the owners and the customer, ordered by
 * the sort item, and cut at the start offset and count. The schemes, sorts ("listsorts") and
 * filters ("listfilters", enum values taken from the rows) of a list, its buttons ("listactions"),
 * the business subtypes ("subbnstypes") and the addresses by parent ("addresses").
 */
package crmserver;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import crmserver.CrmServer.Reply;

class ListActions {

	private final CrmServer s;

	ListActions(CrmServer s) {
		this.s = s;
		s.actions.put("getObjectList", this::objectList);
		s.actions.put("getSchemeList", this::schemeList);
		s.actions.put("getObjectListActionList", (p, u) -> Reply.ok(Map.of("actionlist",
				Map.of("actionlist", rows("listactions", "objecttype", p.get("objecttype"))))));
		s.actions.put("getSubBnsType", (p, u) -> Reply.ok(Map.of("subbnstypelist",
				Map.of("subbnstype", rows("subbnstypes", "objecttype", p.get("objecttype"))))));
		s.actions.put("getLowerLevelAddress", (p, u) -> Reply.ok(Map.of("addresslist",
				Map.of("address", rows("addresses", "parentid", p.get("parentid"))))));
	}

	private List<Map<String, Object>> rows(String table, String field, Object value) {
		return s.table(table).stream().filter(r -> Objects.equals(r.get(field), value == null ? "" : value))
				.collect(Collectors.toList());
	}

	private Reply objectList(Map<String, Object> p, String usrid) {
		Map<String, Object> type = s.find("listtypes", "objecttype", (String) p.get("objecttype"));
		if (type == null)
			return Reply.fail("不支持的对象类型: " + p.get("objecttype"));
		List<Map<String, Object>> list = new ArrayList<>(s.table((String) type.get("table")));
		String condition = (String) p.getOrDefault("condition", "");
		if (condition != null && !condition.isEmpty())
			list.removeIf(r -> !text(r.get("name")).contains(condition) && !text(r.get("code")).contains(condition));
		Map<String, Object> scheme = s.find("listschemes", "id", (String) p.get("queryid"));
		if (scheme != null)
			list.removeIf(r -> !Objects.equals(r.get(scheme.get("field")), scheme.get("value")));
		for (Object o : (List<?>) p.getOrDefault("paramitemlist", List.of())) {
			Map<?, ?> item = (Map<?, ?>) o;
			List<?> values = (List<?>) CrmServer.toJava(JsonParser.parseString(text(item.get("listvalue")).isEmpty() ? "[]"
					: (String) item.get("listvalue")));
			switch (text(item.get("paramid"))) {
			case "sort":
				for (Object v : values) {
					String[] sort = text(((Map<?, ?>) v).get("paramid")).split(" ");
					Comparator<Map<String, Object>> by = Comparator.comparing(r -> text(r.get(sort[0])));
					list.sort(sort.length > 1 && sort[1].equals("desc") ? by.reversed() : by);
				}
				break;
			case "filter":
				for (Object v : values)
					list.removeIf(r -> !matches(r, (Map<?, ?>) v));
				break;
			case "userlist":
				list.removeIf(r -> !ids(values).contains(text(r.get("ownerid"))));
				break;
			case "account":
				list.removeIf(r -> !ids(values).contains(text(r.get("customerid"))));
				break;
			}
		}
		int start = Math.max(1, Integer.parseInt(text(p.getOrDefault("startline", "1"))));
		int count = Integer.parseInt(text(p.getOrDefault("count", "25")));
		List<Object> page = new ArrayList<>();
		for (Map<String, Object> r : list.subList(Math.min(start - 1, list.size()), Math.min(start - 1 + count, list.size()))) {
			List<Object> items = new ArrayList<>();
			for (Object c : (List<?>) type.get("columns"))
				items.add(Map.of("value", text(r.get(c))));
			page.add(Map.of("id", r.get("id"), "name", text(r.get("name")), "objectlistitemlist", items));
		}
		return Reply.ok(Map.of("formlistdata", Map.of("majorobjectlist", page)));
	}

	private static Set<String> ids(List<?> values) {
		return values.stream().map(v -> text(((Map<?, ?>) v).get("paramid"))).collect(Collectors.toSet());
	}

	/** A filter entry: a single value (equal), a list of values (one of them), or a date range. */
	private static boolean matches(Map<String, Object> r, Map<?, ?> filter) {
		String field = text(filter.get("paramid"));
		Object value = filter.get("paramvalue");
		if (!(value instanceof List))
			return Objects.equals(text(r.get(field)), text(value));
		Set<String> chosen = new LinkedHashSet<>();
		for (Object o : (List<?>) value) {
			Map<?, ?> m = (Map<?, ?>) o;
			String id = text(m.get("paramid"));
			if (id.equals("begindate") || id.equals("enddate")) {
				String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(text(m.get("paramvalue")))));
				String date = text(r.get(field));
				if (date.isEmpty() || (id.equals("begindate") ? date.compareTo(day) < 0 : date.compareTo(day) > 0))
					return false;
			} else
				chosen.add(text(m.get("paramvalue")));
		}
		return chosen.isEmpty() || chosen.contains(text(r.get(field)));
	}

	private Reply schemeList(Map<String, Object> p, String usrid) {
		Object objecttype = p.get("objecttype");
		Map<String, Object> type = s.find("listtypes", "objecttype", (String) objecttype);
		List<Object> filters = new ArrayList<>();
		for (Map<String, Object> f : rows("listfilters", "objecttype", objecttype)) {
			Map<String, Object> filter = new LinkedHashMap<>(f);
			List<Object> data = new ArrayList<>();
			if ("enum".equals(f.get("showtype")) && type != null)
				for (String v : s.table((String) type.get("table")).stream().map(r -> text(r.get(f.get("id"))))
						.filter(v -> !v.isEmpty()).collect(Collectors.toCollection(LinkedHashSet::new)))
					data.add(Map.of("id", v, "name", v));
			else if ("date".equals(f.get("showtype")))
				data = List.of(Map.of("id", "begindate", "name", "开始时间"), Map.of("id", "enddate", "name", "结束时间"));
			filter.put("filterdata", data);
			filters.add(filter);
		}
		return Reply.ok(Map.of("schemelist", Map.of("schemelist", rows("listschemes", "objecttype", objecttype),
				"sortlist", rows("listsorts", "objecttype", objecttype), "filterlist", filters)));
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}
}
