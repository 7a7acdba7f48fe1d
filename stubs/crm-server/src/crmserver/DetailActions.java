/*
 * Part of the stand-in CRM server (see CrmServer): the record detail actions. A detail is built from
 * the record and its type's form template (table "templates"): header -> groups -> rows, each row
 * the item's name and the record's value of it. The related objects of a record are the types in
 * "relatetypes" (and those of "morerelatetypes" for its table) with the count of their rows pointing
 * at it (field lowercase(type)+"id"). Also the
 * actions offered on a record (table "objectactions") and the submit/delete operations on records.
 */
package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import crmserver.CrmServer.Reply;

class DetailActions {

	private final CrmServer s;

	DetailActions(CrmServer s) {
		this.s = s;
		String[][] details = { { "getCustomerObjectDetail", "Customer" }, { "getLeadObjectDetail", "Lead" },
				{ "getContactorDetail", "Contact" }, { "getBOObjectDetail", "BNSOportunity" },
				{ "getActionObjectDetail", "Action" }, { "getCFormDetail", "CForm" }, { "getFormDetail", "CForm" },
				{ "getSeviceOrderDetail", "ServiceOrder" }, { "getReceiptObjectDetail", "ReceiptOrder" },
				{ "getAssistOrderDetail", "AssistOrder" } };
		for (String[] d : details)
			s.actions.put(d[0], (p, u) -> detail(d[1], (String) p.get("id")));
		s.actions.put("getCustomerRelatedObjectDetail", this::relatedObjectDetail);
		String[][] related = { { "getCustomerRelateObjectList", "Customer" }, { "getLeadRelateObjectList", "Lead" },
				{ "getContactorROList", "Contact" }, { "getBORelateObjectList", "BNSOportunity" },
				{ "getActionRelateObjectList", "Action" }, { "getCFormRelateObjectList", "CForm" },
				{ "getServiceOrderRelateObjectList", "ServiceOrder" }, { "getReceiptRelateObjectList", "ReceiptOrder" },
				{ "getAssistOrderRelatedObjectList", "AssistOrder" } };
		for (String[] r : related)
			s.actions.put(r[0], (p, u) -> relatedList(r[1], p));
		s.actions.put("getObjectActionList", this::objectActionList);
		String[][] submits = { { "submitReceiptAction", "ReceiptOrder" }, { "submitAssistOrderAction", "AssistOrder" },
				{ "submitFormAction", "CForm" } };
		for (String[] t : submits)
			s.actions.put(t[0], (p, u) -> operate(t[1], p));
		s.actions.put("submitObjectAction", this::submitObjectAction);
	}

	private Reply detail(String table, String id) {
		Map<String, Object> rec = s.find(table, "id", id);
		if (rec == null)
			return Reply.fail("对象不存在");
		// a type's own detail template (objecttype <table>Detail) comes before its form template
		Map<String, Object> tpl = s.find("templates", "objecttype", table + "Detail");
		if (tpl == null)
			tpl = s.find("templates", "objecttype", table);
		if (tpl == null)
			return Reply.fail("对象模板不存在: " + table);
		List<Object> groups = new ArrayList<>();
		for (Object g : (List<?>) tpl.get("groups")) {
			List<Object> rows = new ArrayList<>();
			for (Object i : (List<?>) ((Map<?, ?>) g).get("items")) {
				Map<?, ?> item = (Map<?, ?>) i;
				// an item may read its value from another field of the record ("field")
				Object v = rec.get(item.containsKey("field") ? item.get("field") : item.get("itemkey"));
				List<Object> value = v instanceof List ? new ArrayList<>((List<?>) v)
						: new ArrayList<>(List.of(v == null ? "" : v));
				rows.add(Map.of("item", List.of(Map.of("id", "title", "value", List.of(item.get("name"))),
						Map.of("id", item.get("itemkey"), "value", value, "mode", item.get("itemtype")))));
			}
			groups.add(Map.of("name", ((Map<?, ?>) g).get("name"), "row", rows));
		}
		Map<String, Object> detail = new LinkedHashMap<>();
		detail.put("header", List.of(Map.of("listgroup", groups)));
		detail.put("bodylist", List.of());
		detail.put("detailtype", "");
		detail.put("subbnstype", rec.getOrDefault("subbnstype", ""));
		if (rec.containsKey("misoffical"))
			detail.put("misoffical", rec.get("misoffical"));
		return Reply.ok(Map.of("objectdetail", detail));
	}

	/** A record of any related type, found by its id. */
	private Reply relatedObjectDetail(Map<String, Object> p, String usrid) {
		for (Map<String, Object> rt : s.table("relatetypes")) {
			String type = (String) rt.get("relatetype");
			if (s.find(type, "id", (String) p.get("id")) != null)
				return detail(type, (String) p.get("id"));
		}
		return Reply.fail("对象不存在");
	}

	private Reply relatedList(String table, Map<String, Object> p) {
		String id = (String) p.get("id");
		if (s.find(table, "id", id) == null)
			return Reply.fail("对象不存在");
		String link = table.toLowerCase() + "id";
		List<Object> funinfo = p.get("funinfo") instanceof List ? new ArrayList<>((List<?>) p.get("funinfo")) : List.of();
		List<Object> rolist = new ArrayList<>();
		// the types every record has, then those only records of this table have (morerelatetypes)
		List<Map<String, Object>> types = new ArrayList<>(s.table("relatetypes"));
		for (Map<String, Object> rt : s.table("morerelatetypes"))
			if (table.equals(rt.get("maintype")))
				types.add(rt);
		for (Map<String, Object> rt : types) {
			String type = (String) rt.get("relatetype");
			long n = s.table(type).stream().filter(r -> Objects.equals(r.get(link), id)).count();
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("relatetype", type);
			row.put("relatename", rt.get("relatename"));
			row.put("relatenum", String.valueOf(n));
			// a type can be added to the record when there is a form template for it
			row.put("actiondesclist", rt.containsKey("actiondesclist") ? rt.get("actiondesclist")
					: s.find("templates", "objecttype", type) != null ? List.of("add") : List.of());
			row.put("paramitemlist", List.of(Map.of("paramid", link, "paramvalue", id)));
			row.put("funinfo", funinfo);
			rolist.add(row);
		}
		return Reply.ok(Map.of("relateobjlist", Map.of("rolist", rolist)));
	}

	private Reply objectActionList(Map<String, Object> p, String usrid) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> a : s.table("objectactions"))
			if (Objects.equals(a.get("objecttype"), p.get("objecttype")))
				list.add(Map.of("actionname", a.get("actionname"), "type", a.get("type")));
		return Reply.ok(Map.of("boactionlist", Map.of("actionlist", list)));
	}

	/** An operation on a record of the table: "delete" removes it. */
	private Reply operate(String table, Map<String, Object> p) {
		Map<String, Object> rec = s.find(table, "id", (String) p.get("id"));
		if (rec == null)
			return Reply.fail("对象不存在");
		if (!"delete".equals(p.get("actiontype")))
			return Reply.fail("不支持的操作: " + p.get("actiontype"));
		s.table(table).remove(rec);
		return Reply.ok();
	}

	/** Submits a record (e.g. for approval): its approval state becomes the action. */
	private Reply submitObjectAction(Map<String, Object> p, String usrid) {
		String type = "Bnsopportunity".equals(p.get("objecttype")) ? "BNSOportunity" : (String) p.get("objecttype");
		Map<String, Object> rec = type == null || type.isEmpty() ? null : s.find(type, "id", (String) p.get("id"));
		if (rec == null)
			return Reply.fail("对象不存在");
		rec.put("approvestatus", p.get("actiontype"));
		return Reply.ok();
	}

}
