/*
 * Stand-in for the CRM server (see CrmServer): the schedule. Table "Event" holds the users' events
 * (id, usrid, subject, begintime, endtime, and ts, the version stamp a save changes); an edit must
 * carry the ts it read.
 */
package crmserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class ScheduleActions {

	private final CrmServer s;
	private int next = 1;

	ScheduleActions(CrmServer s) {
		this.s = s;
		s.actions.put("getEventList", this::list);
		s.actions.put("saveNewEventSFA", (p, u) -> {
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("id", "EV" + next++);
			e.put("usrid", u);
			CrmServer.Reply r = save(e, p);
			if (r.flag() == 0)
				s.table("Event").add(e);
			return r;
		});
		s.actions.put("saveOldEventSFA", (p, u) -> {
			Map<String, Object> e = s.find("Event", "id", (String) p.get("eventid"));
			if (e == null || !Objects.equals(e.get("usrid"), u))
				return CrmServer.Reply.fail("日程不存在");
			if (!Objects.equals(e.get("ts"), p.get("ts")))
				return CrmServer.Reply.fail("日程已被修改，请刷新后重试");
			return save(e, p);
		});
	}

	/** The user's events, earliest first. */
	private CrmServer.Reply list(Map<String, Object> p, String usrid) {
		List<Map<String, Object>> events = new ArrayList<>();
		for (Map<String, Object> e : s.table("Event"))
			if (Objects.equals(e.get("usrid"), usrid))
				events.add(e);
		events.sort(Comparator.comparing(e -> String.valueOf(e.get("begintime"))));
		return CrmServer.Reply.ok(Map.of("eventlist", events));
	}

	@SuppressWarnings("unchecked")
	private CrmServer.Reply save(Map<String, Object> e, Map<String, Object> p) {
		Map<String, Object> d = ((List<Map<String, Object>>) p.get("eventdetail")).get(0);
		String subject = (String) d.get("subject");
		if (subject == null || subject.isEmpty())
			return CrmServer.Reply.fail("主题不能为空");
		if (String.valueOf(d.get("endtime")).compareTo(String.valueOf(d.get("begintime"))) < 0)
			return CrmServer.Reply.fail("结束时间不能早于开始时间");
		e.put("subject", subject);
		e.put("begintime", d.get("begintime"));
		e.put("endtime", d.get("endtime"));
		e.put("ts", String.valueOf(System.nanoTime()));
		return CrmServer.Reply.ok(Map.of("id", e.get("id")));
	}
}
