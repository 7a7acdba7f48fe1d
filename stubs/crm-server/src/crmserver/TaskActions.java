/*
 * Stand-in for the CRM server's approval-task area: the user's approval tasks and the pictures
 * attached to them (tables ApproveTask and ApproveAttachment, seeded from seed-task.json).
 */
package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class TaskActions {

	private final CrmServer s;

	TaskActions(CrmServer s) {
		this.s = s;
		s.actions.put("getTaskList", this::getTaskList);
		s.actions.put("getAttachmentForApprove", this::getAttachmentForApprove);
		s.actions.put("getAttachment", this::getAttachment);
		s.actions.put("getZipAttachment", this::getZipAttachment);
	}

	private List<Map<String, Object>> attachments(String taskid, String filefield) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : s.table("ApproveAttachment"))
			if (Objects.equals(a.get("taskid"), taskid) && Objects.equals(a.get("filefield"), filefield))
				list.add(a);
		return list;
	}

	private CrmServer.Reply getTaskList(Map<String, Object> p, String usrid) {
		List<Object> tasks = new ArrayList<>();
		for (Map<String, Object> t : s.table("ApproveTask"))
			if (Objects.equals(t.get("usrid"), usrid)) {
				Map<String, Object> row = new LinkedHashMap<>(t);
				row.remove("usrid");
				row.put("picnum", String.valueOf(attachments((String) t.get("taskid"), (String) t.get("filefield")).size()));
				tasks.add(row);
			}
		return CrmServer.Reply.ok(Map.of("tasklist", tasks));
	}

	/** The pictures of a task's field, while the task still stands at the status the client knows. */
	private CrmServer.Reply getAttachmentForApprove(Map<String, Object> p, String usrid) {
		Map<String, Object> t = s.find("ApproveTask", "taskid", (String) p.get("taskid"));
		if (t == null || !Objects.equals(t.get("statuskey"), p.get("statuskey"))
				|| !Objects.equals(t.get("statuscode"), p.get("statuscode")))
			return CrmServer.Reply.fail("任务已处理或不存在");
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> a : attachments((String) t.get("taskid"), (String) p.get("filefield")))
			list.add(Map.of("fileid", a.get("fileid"), "name", a.get("name"), "downloaded", a.get("downloaded")));
		return CrmServer.Reply.ok(Map.of("attachList", list));
	}

	private CrmServer.Reply getAttachment(Map<String, Object> p, String usrid) {
		Map<String, Object> a = s.find("ApproveAttachment", "fileid", (String) p.get("fileid"));
		if (a == null)
			return CrmServer.Reply.fail("附件不存在");
		return CrmServer.Reply.ok(Map.of("attachmentdetail",
				Map.of("fileid", a.get("fileid"), "name", a.get("name"), "downloaded", a.get("downloaded"))));
	}

	@SuppressWarnings("unchecked")
	private CrmServer.Reply getZipAttachment(Map<String, Object> p, String usrid) {
		List<Object> zips = new ArrayList<>();
		for (Object id : (List<Object>) p.getOrDefault("fileidlist", List.of())) {
			Map<String, Object> a = s.find("ApproveAttachment", "fileid", (String) id);
			if (a != null)
				zips.add(Map.of("fileid", a.get("fileid"), "filename", a.get("name"), "zipcontent", a.get("downloaded")));
		}
		Object params = p.get("paramitemlist");
		return CrmServer.Reply.ok(Map.of("attachmentziplist",
				Map.of("attachmentzip", zips, "paramlist", params == null ? List.of() : params)));
	}
}
