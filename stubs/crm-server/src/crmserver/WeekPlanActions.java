/*
 * Part of the stand-in CRM server (see CrmServer): the sales week plans. Table "weekplans": one plan
 * per user and week (id, userid, weekstart = the Monday yyyy-MM-dd, status 0 editing / 1 submitted /
 * 2 summed up by the manager, submittime, customers [{customerid, customername, planid (empty while
 * not filled), time (visits), money, num, memo}]). In seed-weekplan.json a plan gives "week", its
 * offset in weeks from the week the server starts in, turned into weekstart here. Table
 * "weekplanstaff": users with their manager and department; "weekplandepts": the departments;
 * "weekplansummaries": a manager's submit of the staff plans of a week. The week of a request is
 * the week of the date it sends, or of today when it sends none.
 */
package crmserver;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import crmserver.CrmServer.Reply;

@SuppressWarnings("unchecked")
class WeekPlanActions {

	private final CrmServer s;

	WeekPlanActions(CrmServer s) {
		this.s = s;
		for (Map<String, Object> plan : s.table("weekplans"))
			if (plan.containsKey("week"))
				plan.put("weekstart", monday("").plusWeeks(Long.parseLong((String) plan.remove("week"))).toString());
		s.actions.put("getWeekPlanList", this::list);
		s.actions.put("getWeekPlanHistoryList", this::history);
		s.actions.put("submitWeekPlanList", this::submit);
		s.actions.put("consultAndGeneratingWeekPlan", this::copy);
		s.actions.put("getWeekPlanTemplate", (p, u) -> Reply.ok(Map.of("template", s.find("templates", "objecttype", "weekplan"))));
		s.actions.put("getWeekPlanInitData", this::init);
		s.actions.put("saveWeekPlanData", this::save);
		s.actions.put("getWeekPlanDetail", this::detail);
		s.actions.put("getStaffWeekPlanList", this::staffList);
		s.actions.put("submitStaffWeekPlanList", this::submitStaff);
		s.actions.put("getRegionWeekPlanList", this::regionList);
	}

	// ---- weeks, plans and sums ----

	private static LocalDate monday(String date) {
		LocalDate d = date == null || date.isEmpty() ? LocalDate.now() : LocalDate.parse(date);
		return d.with(DayOfWeek.MONDAY);
	}

	private static String label(LocalDate monday) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
		return monday.format(f) + "-" + monday.plusDays(6).format(f);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private Map<String, Object> plan(String userid, LocalDate monday) {
		for (Map<String, Object> p : s.table("weekplans"))
			if (Objects.equals(p.get("userid"), userid) && monday.toString().equals(p.get("weekstart")))
				return p;
		return null;
	}

	private static List<Map<String, Object>> lines(Map<String, Object> plan) {
		return (List<Map<String, Object>>) plan.get("customers");
	}

	/** The plan and the customer line holding a plan id, or null. */
	private Object[] line(String planid) {
		for (Map<String, Object> p : s.table("weekplans"))
			for (Map<String, Object> l : lines(p))
				if (planid != null && !planid.isEmpty() && planid.equals(l.get("planid")))
					return new Object[] { p, l };
		return null;
	}

	private String newId(String prefix) {
		int n = 0;
		for (Map<String, Object> p : s.table("weekplans"))
			n += 1 + lines(p).size();
		String id;
		do
			id = prefix + String.format("%03d", ++n);
		while (s.find("weekplans", "id", id) != null || line(id) != null);
		return id;
	}

	private static String sum(List<Map<String, Object>> plans, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> p : plans)
			for (Map<String, Object> l : lines(p))
				if (l.get(field) != null && !((String) l.get(field)).isEmpty())
					total = total.add(new BigDecimal((String) l.get(field)));
		return total.stripTrailingZeros().toPlainString();
	}

	private static String param(Map<String, Object> p, String id) {
		for (Object o : (List<Object>) p.getOrDefault("paramitemlist", List.of())) {
			Map<String, Object> item = (Map<String, Object>) o;
			if (id.equals(item.get("paramid")))
				return (String) item.get("paramvalue");
		}
		return "";
	}

	private static Map<String, Object> item(String id, String value) {
		return Map.of("paramid", id, "paramvalue", value);
	}

	// ---- my week ----

	private Reply list(Map<String, Object> p, String usrid) {
		String weekplanid = (String) p.get("weekplanid"), staffid = (String) p.get("staffid");
		Map<String, Object> plan;
		if (weekplanid != null && !weekplanid.isEmpty()) {
			plan = s.find("weekplans", "id", weekplanid);
			if (plan == null)
				return Reply.fail("周计划不存在");
		} else
			plan = plan(staffid == null || staffid.isEmpty() ? usrid : staffid, monday((String) p.get("date")));
		LocalDate week = plan == null ? monday((String) p.get("date")) : LocalDate.parse((String) plan.get("weekstart"));
		List<Object> rows = new ArrayList<>();
		String status = plan == null ? "0" : (String) plan.get("status");
		if (plan != null)
			for (Map<String, Object> l : lines(plan)) {
				Map<String, Object> row = new LinkedHashMap<>(l);
				boolean filled = !((String) l.get("planid")).isEmpty();
				row.put("planstatus", filled ? String.valueOf(Integer.parseInt(status) + 2) : "1");
				row.put("isedit", "0".equals(status) ? "Y" : "N");
				rows.add(row);
			}
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("weekplanid", plan == null ? "" : plan.get("id"));
		vo.put("status", plan != null && "0".equals(status) && usrid.equals(plan.get("userid")) ? "Y" : "N");
		vo.put("isnew", plan == null ? "Y" : "N");
		vo.put("weekplan", rows);
		vo.put("paramitemlist", List.of(item("currenttime", label(week)), item("lasttime", label(week.minusWeeks(1)))));
		return Reply.ok(Map.of("weekplanlist", vo));
	}

	/** The user's plans of the weeks before the date's week, newest first. */
	private Reply history(Map<String, Object> p, String usrid) {
		String week = monday((String) p.get("date")).toString();
		List<Map<String, Object>> plans = new ArrayList<>();
		for (Map<String, Object> plan : s.table("weekplans"))
			if (usrid.equals(plan.get("userid")) && ((String) plan.get("weekstart")).compareTo(week) < 0)
				plans.add(plan);
		plans.sort(Comparator.comparing((Map<String, Object> plan) -> (String) plan.get("weekstart")).reversed());
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> plan : plans) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("weekplanid", plan.get("id"));
			row.put("weekplanname", label(LocalDate.parse((String) plan.get("weekstart"))) + "周计划");
			row.put("time", plan.get("submittime"));
			row.put("money", sum(List.of(plan), "money"));
			row.put("num", sum(List.of(plan), "num"));
			row.put("paramitemlist", List.of());
			rows.add(row);
		}
		return Reply.ok(Map.of("weekplanhistorylist", Map.of("weekplanhistory", rows)));
	}

	private Reply submit(Map<String, Object> p, String usrid) {
		Map<String, Object> plan = s.find("weekplans", "id", (String) p.get("weekplanid"));
		if (plan == null)
			return Reply.fail("周计划不存在");
		if (!"0".equals(plan.get("status")))
			return Reply.fail("周计划已上报，不能重复上报");
		plan.put("status", "1");
		plan.put("submittime", now());
		return Reply.ok();
	}

	/** The customers and values of a past week become the current week's plan. */
	private Reply copy(Map<String, Object> p, String usrid) {
		Map<String, Object> from = s.find("weekplans", "id", (String) p.get("consultweekplanid"));
		if (from == null)
			return Reply.fail("参照的周计划不存在");
		String curid = (String) p.get("currentweekplanid");
		Map<String, Object> cur = curid == null || curid.isEmpty() ? plan(usrid, monday("")) : s.find("weekplans", "id", curid);
		if (cur == null) {
			cur = new LinkedHashMap<>(Map.of("id", newId("WP"), "userid", usrid, "weekstart", monday("").toString(),
					"status", "0", "submittime", ""));
			cur.put("customers", new ArrayList<>());
			s.table("weekplans").add(cur);
		}
		if (!"0".equals(cur.get("status")))
			return Reply.fail("当前周计划已上报，不能参照");
		List<Map<String, Object>> copied = new ArrayList<>();
		for (Map<String, Object> l : lines(from)) {
			Map<String, Object> line = new LinkedHashMap<>(l);
			line.put("planid", ((String) l.get("planid")).isEmpty() ? "" : newId("WPL"));
			copied.add(line);
		}
		lines(cur).clear();
		lines(cur).addAll(copied);
		return Reply.ok();
	}

	// ---- the plan form and detail ----

	private List<Map<String, Object>> templateItems() {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Object g : (List<Object>) s.find("templates", "objecttype", "weekplan").get("groups"))
			items.addAll((List<Map<String, Object>>) ((Map<String, Object>) g).get("items"));
		return items;
	}

	private Reply init(Map<String, Object> p, String usrid) {
		String id = (String) p.get("id");
		Object[] found = line(id);
		if (id != null && !id.isEmpty() && found == null)
			return Reply.fail("周计划不存在");
		Map<String, Object> customer = null;
		Map<String, Object> plan = s.find("weekplans", "id", param(p, "weekplanid"));
		if (plan != null)
			for (Map<String, Object> l : lines(plan))
				if (l.get("customerid").equals(param(p, "customerid")))
					customer = l;
		Map<String, Object> data = new LinkedHashMap<>();
		for (Map<String, Object> item : templateItems()) {
			String key = (String) item.get("itemkey");
			Object value = found != null ? ((Map<String, Object>) found[1]).get(key)
					: "customername".equals(key) && customer != null ? customer.get(key) : item.get("defaultvalue");
			data.put(key, value == null ? "" : value);
		}
		return Reply.ok(Map.of("initdata", data));
	}

	/** Submit type 1 fills the line of the customer (paramitemlist customerid, weekplanid); 2 changes the line mainid. */
	private Reply save(Map<String, Object> p, String usrid) {
		Map<String, Object> plan = null, line = null;
		if ("2".equals(p.get("submittype"))) {
			Object[] found = line((String) p.get("mainid"));
			if (found != null) {
				plan = (Map<String, Object>) found[0];
				line = (Map<String, Object>) found[1];
			}
		} else {
			plan = s.find("weekplans", "id", param(p, "weekplanid"));
			if (plan != null)
				for (Map<String, Object> l : lines(plan))
					if (l.get("customerid").equals(param(p, "customerid")))
						line = l;
		}
		if (line == null)
			return Reply.fail("周计划中没有该客户");
		if (!"0".equals(plan.get("status")))
			return Reply.fail("周计划已上报，不能修改");
		if (((String) line.get("planid")).isEmpty())
			line.put("planid", newId("WPL"));
		for (Object row : (List<Object>) p.getOrDefault("headdata", List.of())) {
			Map<String, Object> field = (Map<String, Object>) row;
			if (!"customername".equals(field.get("itemkey")))
				line.put((String) field.get("itemkey"), field.get("value"));
		}
		return new Reply(0, "保存成功", new ArrayList<>(List.of(Map.of("saveformdata", Map.of("id", line.get("planid"))))));
	}

	/** One customer's plan: the template's items with the line's values. */
	private Reply detail(Map<String, Object> p, String usrid) {
		Object[] found = line((String) p.get("id"));
		if (found == null)
			return Reply.fail("周计划不存在");
		Map<String, Object> line = (Map<String, Object>) found[1];
		List<Object> groups = new ArrayList<>();
		for (Object g : (List<Object>) s.find("templates", "objecttype", "weekplan").get("groups")) {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> item : (List<Map<String, Object>>) ((Map<String, Object>) g).get("items"))
				rows.add(Map.of("item", List.of(Map.of("id", "title", "value", List.of(item.get("name"))),
						Map.of("id", item.get("itemkey"), "value", List.of(line.getOrDefault(item.get("itemkey"), "")),
								"mode", item.get("itemtype")))));
			groups.add(Map.of("name", ((Map<String, Object>) g).get("name"), "row", rows));
		}
		return Reply.ok(Map.of("objectdetail", Map.of("header", List.of(Map.of("listgroup", groups)), "bodylist", List.of(),
				"detailtype", "", "subbnstype", "")));
	}

	// ---- the manager's staff ----

	private Reply staffList(Map<String, Object> p, String usrid) {
		LocalDate week = monday((String) p.get("date"));
		List<Map<String, Object>> plans = new ArrayList<>();
		List<Object> rows = new ArrayList<>();
		boolean submitted = false;
		for (Map<String, Object> staff : s.table("weekplanstaff")) {
			if (!usrid.equals(staff.get("managerid")))
				continue;
			Map<String, Object> plan = plan((String) staff.get("userid"), week);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("staffid", staff.get("userid"));
			row.put("name", staff.get("name"));
			row.put("weekplanid", plan == null ? "" : plan.get("id"));
			row.put("money", plan == null ? "0" : sum(List.of(plan), "money"));
			row.put("num", plan == null ? "0" : sum(List.of(plan), "num"));
			row.put("time", plan == null ? "" : plan.get("submittime"));
			row.put("planstatus", plan == null ? "未填写" : List.of("未上报", "已上报", "已汇总").get(Integer.parseInt((String) plan.get("status"))));
			row.put("paramitemlist", List.of());
			rows.add(row);
			if (plan != null) {
				plans.add(plan);
				submitted |= "1".equals(plan.get("status"));
			}
		}
		Map<String, Object> summary = summary(usrid, week);
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("money", sum(plans, "money"));
		vo.put("moneyname", "计划金额(元)");
		vo.put("num", sum(plans, "num"));
		vo.put("numname", "计划数量");
		vo.put("status", summary == null ? "" : "已上报");
		vo.put("submittime", summary == null ? "" : summary.get("submittime"));
		vo.put("weekplanid", summary == null ? "" : summary.get("id"));
		vo.put("btnstatus", summary == null && submitted ? "Y" : "N");
		vo.put("staff", rows);
		vo.put("paramitemlist", List.of(item("title", "员工周计划 " + label(week))));
		return Reply.ok(Map.of("staffweekplanlist", vo));
	}

	private Map<String, Object> summary(String managerid, LocalDate week) {
		for (Map<String, Object> r : s.table("weekplansummaries"))
			if (managerid.equals(r.get("managerid")) && week.toString().equals(r.get("weekstart")))
				return r;
		return null;
	}

	/** The submitted plans of the list are summed up; plans still being edited stay as they are. */
	private Reply submitStaff(Map<String, Object> p, String usrid) {
		List<Map<String, Object>> plans = new ArrayList<>();
		for (Object id : (List<Object>) p.getOrDefault("staffweekplanidlist", List.of())) {
			Map<String, Object> plan = s.find("weekplans", "id", (String) id);
			if (plan != null && "1".equals(plan.get("status")))
				plans.add(plan);
		}
		if (plans.isEmpty())
			return Reply.fail("没有已上报的员工周计划");
		LocalDate week = LocalDate.parse((String) plans.get(0).get("weekstart"));
		if (summary(usrid, week) != null)
			return Reply.fail("本周员工计划已上报");
		for (Map<String, Object> plan : plans)
			plan.put("status", "2");
		s.table("weekplansummaries").add(new LinkedHashMap<>(Map.of("id", "WS" + (s.table("weekplansummaries").size() + 1),
				"managerid", usrid, "weekstart", week.toString(), "submittime", now())));
		return Reply.ok();
	}

	// ---- the region ----

	/** The plans of a department's staff for a week (next week when no date is sent), with totals. */
	private Reply regionList(Map<String, Object> p, String usrid) {
		String date = (String) p.get("date");
		LocalDate week = date == null || date.isEmpty() ? monday("").plusWeeks(1) : monday(date);
		List<String> ids = new ArrayList<>(), names = new ArrayList<>();
		for (Map<String, Object> d : s.table("weekplandepts")) {
			ids.add((String) d.get("deptid"));
			names.add((String) d.get("name"));
		}
		String dept = param(p, "deptid");
		if ((dept == null || dept.isEmpty()) && !ids.isEmpty())
			dept = ids.get(0);
		List<Map<String, Object>> plans = new ArrayList<>();
		List<Object> rows = new ArrayList<>();
		String updated = "";
		for (Map<String, Object> staff : s.table("weekplanstaff")) {
			Map<String, Object> plan = plan((String) staff.get("userid"), week);
			if (plan == null || !Objects.equals(dept, staff.get("deptid")))
				continue;
			plans.add(plan);
			rows.add(Map.of("weekplanid", plan.get("id"), "name", staff.get("name"), "money", sum(List.of(plan), "money"),
					"num", sum(List.of(plan), "num"), "paramitemlist", List.of()));
			if (((String) plan.get("submittime")).compareTo(updated) > 0)
				updated = (String) plan.get("submittime");
		}
		Map<String, Object> vo = new LinkedHashMap<>();
		vo.put("currentPlanTime", label(monday("")));
		vo.put("nextWeekPlanTime", label(monday("").plusWeeks(1)));
		vo.put("nextWeekPlanRequestTime", monday("").toString());
		vo.put("updatetime", updated.isEmpty() ? "" : "更新于 " + updated);
		vo.put("money", sum(plans, "money") + "元");
		vo.put("moneyname", "计划总金额");
		vo.put("num", sum(plans, "num") + "件");
		vo.put("numname", "计划总数量");
		vo.put("region", rows);
		vo.put("paramitemlist", List.of(item("deptIdList", String.join(",", ids)), item("deptNameList", String.join(",", names)),
				item("deptId", dept == null ? "" : dept)));
		return Reply.ok(Map.of("regionweekplanlist", vo));
	}
}
