/*
 * Part of the stand-in CRM server (see CrmServer): the work diaries (table "WorkDiary"). The form
 * template (table "templates", objecttype WorkDiary), the init data and the save of a diary (a new
 * one belongs to the user and is placed where the device reported), its detail (the template's
 * rows with the owner, start time, place and picture rows), its related legs (the participants in
 * "Employee" and the comments in "Comment"), its actions ("objectactions") and its pictures (rows of
 * "Attachment" with the diary's id): the list of them, their upload (the list sent becomes the
 * diary's pictures) and the download of one picture.
 */
package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import crmserver.CrmServer.Reply;

class WorkDiaryActions {

	private final CrmServer s;

	WorkDiaryActions(CrmServer s) {
		this.s = s;
		s.actions.put("getWorkDiaryTemplate", (p, u) -> Reply.ok(Map.of("template", s.find("templates", "objecttype", "WorkDiary"))));
		s.actions.put("getWorkDiaryInitData", this::init);
		s.actions.put("saveWorkDiaryData", this::save);
		s.actions.put("getWorkDiaryDetail", this::detail);
		s.actions.put("getWorkDiaryRelateObjectList", this::related);
		s.actions.put("getWorkDiaryActionList", (p, u) -> Reply.ok(Map.of("boactionlist", Map.of("actionlist",
				s.table("objectactions").stream().filter(a -> "WorkDiary".equals(a.get("objecttype"))).toList()))));
		s.actions.put("getWorkDiaryZipPicList", (p, u) -> s.find("WorkDiary", "id", (String) p.get("id")) == null ? Reply.fail("对象不存在")
				: Reply.ok(Map.of("attachmentlist", Map.of("attachment", pictures((String) p.get("id"))))));
		s.actions.put("submitWorkDiaryPic", this::submitPictures);
		s.actions.put("getCFAttachment", this::attachment);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> items() {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Object g : (List<Object>) s.find("templates", "objecttype", "WorkDiary").get("groups"))
			items.addAll((List<Map<String, Object>>) ((Map<String, Object>) g).get("items"));
		return items;
	}

	private Reply init(Map<String, Object> p, String usrid) {
		String id = (String) p.get("id");
		Map<String, Object> diary = id == null || id.isEmpty() ? null : s.find("WorkDiary", "id", id);
		if (id != null && !id.isEmpty() && diary == null)
			return Reply.fail("记录不存在");
		Map<String, Object> data = new LinkedHashMap<>();
		for (Map<String, Object> item : items()) {
			Object v = diary == null ? item.get("defaultvalue") : diary.get(item.get("itemkey"));
			data.put((String) item.get("itemkey"), v == null ? "" : v);
		}
		return Reply.ok(Map.of("initdata", data));
	}

	@SuppressWarnings("unchecked")
	private Reply save(Map<String, Object> p, String usrid) {
		Map<String, Object> diary;
		if ("2".equals(p.get("submittype"))) {
			diary = s.find("WorkDiary", "id", (String) p.get("mainid"));
			if (diary == null)
				return Reply.fail("记录不存在");
		} else {
			Map<String, Object> user = s.find("users", "userid", usrid);
			if (user == null)
				return Reply.fail("用户不存在");
			diary = new LinkedHashMap<>();
			int n = s.table("WorkDiary").size();
			String id;
			do
				id = String.format("WD%03d", ++n);
			while (s.find("WorkDiary", "id", id) != null);
			diary.put("id", id);
			diary.put("ownerid", usrid);
			diary.put("owner_user_name", user.get("username"));
			List<Object> gps = (List<Object>) p.getOrDefault("gpsinfo", List.of());
			if (!gps.isEmpty()) {
				Map<String, Object> fix = (Map<String, Object>) gps.get(0);
				if (fix.get("jlongitude") != null && !"".equals(fix.get("jlongitude")))
					diary.put("location", fix.get("jlongitude") + ", " + fix.get("wlatitude"));
			}
			s.table("WorkDiary").add(diary);
		}
		for (Object row : (List<Object>) p.getOrDefault("headdata", List.of())) {
			Map<String, Object> field = (Map<String, Object>) row;
			diary.put((String) field.get("itemkey"), field.get("value"));
		}
		return new Reply(0, "保存成功", new ArrayList<>(List.of(Map.of("saveformdata", Map.of("id", diary.get("id"))))));
	}

	private static Map<String, Object> row(String name, String key, Object value, String mode) {
		return Map.of("item", List.of(Map.of("id", "title", "value", List.of(name)),
				Map.of("id", key, "value", List.of(value == null ? "" : value), "mode", mode)));
	}

	private Reply detail(Map<String, Object> p, String usrid) {
		Map<String, Object> diary = s.find("WorkDiary", "id", (String) p.get("id"));
		if (diary == null)
			return Reply.fail("对象不存在");
		List<Object> rows = new ArrayList<>();
		rows.add(row("负责人", "owner_user_name", diary.get("owner_user_name"), "text"));
		for (Map<String, Object> item : items())
			rows.add(row((String) item.get("name"), (String) item.get("itemkey"), diary.get(item.get("itemkey")), (String) item.get("itemtype")));
		if (diary.get("location") != null)
			rows.add(row("位置", "location", diary.get("location"), "text"));
		for (String key : List.of("url", "detailurl"))
			for (Object url : (List<?>) diary.getOrDefault(key, List.of()))
				rows.add(row("图片", key, "http://localhost:" + s.port() + url, "text"));
		Map<String, Object> detail = new LinkedHashMap<>();
		detail.put("header", List.of(Map.of("listgroup", List.of(Map.of("name", "工作日志", "row", rows)))));
		detail.put("bodylist", List.of());
		detail.put("detailtype", "");
		return Reply.ok(Map.of("objectdetail", detail));
	}

	private Reply related(Map<String, Object> p, String usrid) {
		String id = (String) p.get("id");
		if (s.find("WorkDiary", "id", id) == null)
			return Reply.fail("对象不存在");
		List<Object> rolist = new ArrayList<>();
		for (String[] leg : new String[][] { { "Employee", "参与人" }, { "Comment", "评论" } }) {
			long n = s.table(leg[0]).stream().filter(r -> Objects.equals(r.get("objectid"), id)).count();
			rolist.add(Map.of("relatetype", leg[0], "relatename", leg[1], "relatenum", String.valueOf(n),
					"actiondesclist", List.of("add", "del"), "paramitemlist", List.of(Map.of("paramid", "id", "paramvalue", id))));
		}
		return Reply.ok(Map.of("relateobjlist", Map.of("rolist", rolist)));
	}

	private List<Map<String, Object>> pictures(String diaryId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : s.table("Attachment"))
			if (diaryId != null && diaryId.equals(a.get("workdiaryid")))
				list.add(Map.of("fileid", a.get("fileid"), "filename", a.get("filename"), "zipcontent", a.get("zipcontent")));
		return list;
	}

	/** The pictures sent become the diary's: kept ones by their id, new ones (no id) added. */
	@SuppressWarnings("unchecked")
	private Reply submitPictures(Map<String, Object> p, String usrid) {
		String id = (String) p.get("id");
		if (s.find("WorkDiary", "id", id) == null)
			return Reply.fail("对象不存在");
		List<Map<String, Object>> sent = (List<Map<String, Object>>) p.getOrDefault("filelist", List.of());
		List<Object> kept = sent.stream().map(f -> f.get("fileid")).toList();
		s.table("Attachment").removeIf(a -> id.equals(a.get("workdiaryid")) && !kept.contains(a.get("fileid")));
		for (Map<String, Object> f : sent)
			if (f.get("fileid") == null || "".equals(f.get("fileid"))) {
				Map<String, Object> a = new LinkedHashMap<>();
				a.put("fileid", "WP" + System.nanoTime());
				a.put("filename", f.get("filename"));
				a.put("zipcontent", f.get("content"));
				a.put("workdiaryid", id);
				s.table("Attachment").add(a);
			}
		return Reply.ok(Map.of());
	}

	private Reply attachment(Map<String, Object> p, String usrid) {
		Map<String, Object> a = s.find("Attachment", "fileid", (String) p.get("fileid"));
		if (a == null)
			return Reply.fail("附件不存在");
		return Reply.ok(Map.of("attachment", Map.of("attachmentcontent", a.get("zipcontent"), "filename", a.get("filename"))));
	}
}
