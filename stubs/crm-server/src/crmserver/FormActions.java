/*
 * Stand-in for the CRM server (see CrmServer): the common form's actions. A template per object
 * type (table "templates"), the init data of a new or an edited record, save, delete, and the
 * pictures of a photo field (rows of table "Attachment" under the field's file id: fileid, filename,
 * zipcontent).
 */
package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class FormActions {

	/** The table of each object type's init, save and delete actions. */
	private static final String[][] TYPES = {
			{ "Customer", "getCustomerObjectInitData", "saveCustomerData", "delCustomerObject" },
			{ "Lead", "getLeadObjectInitData", "saveLeadData", "delLeadObject" },
			{ "Contact", "getContactorOInit", "saveContactor", "delContactor" },
			{ "BNSOportunity", "getBOObjectInitData", "saveBOData", "delBOObject" },
			{ "Action", "getActionObjectInitData", "saveActionData", "delActionObject" },
			{ "ServiceOrder", "getSeviceOrderInitData", "saveSeviceOrderData", "delSeviceOrder" } };

	private final CrmServer s;

	FormActions(CrmServer s) {
		this.s = s;
		s.actions.put("getTemplate", (p, u) -> {
			Map<String, Object> t = template((String) p.get("objecttype"));
			return t == null ? CrmServer.Reply.fail("没有模板: " + p.get("objecttype")) : CrmServer.Reply.ok(Map.of("template", t));
		});
		s.actions.put("getPicZipList", this::picZipList);
		for (String[] type : TYPES) {
			s.actions.put(type[1], (p, u) -> init(type[0], (String) p.get("id")));
			s.actions.put(type[2], (p, u) -> save(type[0], p));
			s.actions.put(type[3], (p, u) -> delete(type[0], (String) p.get("id")));
		}
	}

	/** The template of a table; the list screens name the opportunity "Bnsopportunity". */
	private Map<String, Object> template(String objecttype) {
		return s.find("templates", "objecttype", "BNSOportunity".equals(objecttype) ? "Bnsopportunity" : objecttype);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> items(String table) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Object g : (List<Object>) template(table).get("groups"))
			items.addAll((List<Map<String, Object>>) ((Map<String, Object>) g).get("items"));
		return items;
	}

	/** A new record's defaults, or an edited record's values, by item key. */
	private CrmServer.Reply init(String table, String id) {
		Map<String, Object> record = id == null || id.isEmpty() ? null : s.find(table, "id", id);
		if (id != null && !id.isEmpty() && record == null)
			return CrmServer.Reply.fail("记录不存在");
		Map<String, Object> data = new LinkedHashMap<>();
		for (Map<String, Object> item : items(table)) {
			String key = (String) item.get("itemkey");
			Object value = record == null ? item.get("defaultvalue") : record.get(key);
			data.put(key, value == null ? "" : value);
		}
		return CrmServer.Reply.ok(Map.of("initdata", data));
	}

	/** Submit type 1 adds a record with a new id; 2 changes the record mainid. */
	@SuppressWarnings("unchecked")
	private CrmServer.Reply save(String table, Map<String, Object> p) {
		Map<String, Object> record;
		if ("2".equals(p.get("submittype"))) {
			record = s.find(table, "id", (String) p.get("mainid"));
			if (record == null)
				return CrmServer.Reply.fail("记录不存在");
		} else {
			record = new LinkedHashMap<>();
			int n = s.table(table).size();
			String id;
			do
				id = table.substring(0, 2).toUpperCase() + String.format("%03d", ++n);
			while (s.find(table, "id", id) != null);
			record.put("id", id);
			s.table(table).add(record);
			// a record added on another record's related tab is tied to it by the leg's parameters
			for (Object o : (List<Object>) p.getOrDefault("paramitemlist", List.of())) {
				Map<String, Object> param = (Map<String, Object>) o;
				record.put((String) param.get("paramid"), param.get("paramvalue"));
			}
		}
		for (Object row : (List<Object>) p.getOrDefault("headdata", List.of())) {
			// a photo field comes as a list: its row, then its pictures
			List<Object> rows = row instanceof List ? (List<Object>) row : List.of(row);
			Map<String, Object> field = (Map<String, Object>) rows.get(0);
			record.put((String) field.get("itemkey"), rows.size() > 1
					? storePictures((String) field.get("value"), rows.subList(1, rows.size())) : field.get("value"));
		}
		List<Object> gps = (List<Object>) p.get("gpsinfo");
		Map<String, Object> fix = gps == null || gps.isEmpty() ? null : (Map<String, Object>) gps.get(0);
		if ("Customer".equals(table) && fix != null && fix.get("jlongitude") != null && !"".equals(fix.get("jlongitude"))) {
			// the position the form sends (the picked one, else the device's) is the customer's
			Map<String, Object> cp = s.find("CustomerPosition", "customerid", (String) record.get("id"));
			if (cp == null) {
				cp = new LinkedHashMap<>(Map.of("customerid", record.get("id")));
				s.table("CustomerPosition").add(cp);
			}
			cp.put("jlongitude", fix.get("jlongitude"));
			cp.put("wlatitude", fix.get("wlatitude"));
		}
		return new CrmServer.Reply(0, "保存成功", new ArrayList<>(List.of(Map.of("saveformdata", Map.of("id", record.get("id"))))));
	}

	/**
	 * Stores a photo field's pictures as rows of "Attachment" under its file id (a new one when it
	 * has none), which it returns: a picture flagged "Y" is removed, one with no id yet is added.
	 */
	@SuppressWarnings("unchecked")
	private String storePictures(String fileid, List<Object> pictures) {
		String id = fileid == null || fileid.isEmpty() ? "PF" + System.nanoTime() : fileid;
		for (Object o : pictures) {
			Map<String, Object> pic = (Map<String, Object>) o;
			if ("Y".equals(pic.get("flag"))) {
				s.table("Attachment").removeIf(a -> Objects.equals(a.get("fileid"), pic.get("fileid"))
						&& Objects.equals(a.get("filename"), pic.get("filename")));
			} else if (pic.get("fileid") == null || "".equals(pic.get("fileid"))) {
				Map<String, Object> a = new LinkedHashMap<>();
				a.put("fileid", id);
				a.put("filename", pic.get("filename"));
				a.put("zipcontent", pic.get("content"));
				s.table("Attachment").add(a);
			}
		}
		return id;
	}

	private CrmServer.Reply delete(String table, String id) {
		Map<String, Object> record = s.find(table, "id", id);
		if (record == null)
			return CrmServer.Reply.fail("记录不存在");
		s.table(table).remove(record);
		return CrmServer.Reply.ok();
	}

	/** The pictures whose ids a photo field holds. */
	@SuppressWarnings("unchecked")
	private CrmServer.Reply picZipList(Map<String, Object> p, String usrid) {
		List<Object> pics = new ArrayList<>();
		for (Object row : (List<Object>) p.getOrDefault("itemlist", List.of()))
			for (Map<String, Object> pic : s.table("Attachment"))
				if (Objects.equals(pic.get("fileid"), ((Map<String, Object>) row).get("attachid")))
					pics.add(pic);
		return CrmServer.Reply.ok(Map.of("FileZiplist", pics));
	}
}
