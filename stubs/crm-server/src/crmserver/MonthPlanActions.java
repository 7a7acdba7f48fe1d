/*
 * Part of the stand-in CRM server (see CrmServer): the sales month plans. A plan (table "MonthPlan":
 * id, usrid, month yyyy-MM, status 1 open / 3 reported, updatetime, staffsubmit, regionsubmit) holds
 * one line per customer (table "MonthPlanLine": id, monthplanid, customerid, customername,
 * newcustomer Y/N, money, num, realmoney, realnum). A user's plan of a month that has none yet is
 * made from the user's latest earlier plan: the same customers, nothing filled in. Subordinates are
 * the "MonthPlanStaff" rows (userid, name, managerid, deptid); a regional manager's departments the
 * "MonthPlanDept" rows (id, name, managerid). The forms' templates are SalesAmount and SalesCount.
 */
package crmserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import crmserver.CrmServer.Reply;

final class MonthPlanActions {

	private final CrmServer s;

	MonthPlanActions(CrmServer s) {
		this.s = s;
		s.actions.put("getMonthPlanList", this::monthPlanList);
		s.actions.put("getMonthPlanHistoryList", this::historyList);
		s.actions.put("submitMonthPlanList", this::submit);
		s.actions.put("consultAndGeneratingMonthPlan", this::consult);
		s.actions.put("getMonthPlanTemplate", (p, u) -> {
			Map<String, Object> t = s.find("templates", "objecttype", (String) p.get("objecttype"));
			return t == null ? Reply.fail("没有模板: " + p.get("objecttype")) : Reply.ok(Map.of("template", t));
		});
		s.actions.put("getMonthPlanInitData", this::initData);
		s.actions.put("saveMonthPlanData", this::save);
		s.actions.put("getMonthPlanDetail", this::detail);
		s.actions.put("getStaffMonthPlanList", this::staffList);
		s.actions.put("submitStaffMonthPlanList", (p, u) -> submitStaff(p, "staffmonthplanidlist", "staffsubmit", u));
		s.actions.put("submitRegionMonthPlanList",
				(p, u) -> submitStaff(p, "regionmonthplanidlist", "regionsubmit", params(p).get("deptid")));
	}

	// ---- records ----

	/** The month of a date yyyy-MM-dd or yyyy-MM; today's month when empty. */
	private static String month(Object date) {
		String d = date == null ? "" : (String) date;
		return d.length() >= 7 ? d.substring(0, 7) : YearMonth.now().toString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private List<Map<String, Object>> rows(String table, String field, String value) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : s.table(table))
			if (Objects.equals(r.get(field), value))
				rows.add(r);
		return rows;
	}

	private List<Map<String, Object>> lines(Map<String, Object> plan) {
		return rows("MonthPlanLine", "monthplanid", (String) plan.get("id"));
	}

	private String newId(String table, String prefix) {
		int n = s.table(table).size();
		String id;
		do
			id = prefix + String.format("%03d", ++n);
		while (s.find(table, "id", id) != null);
		return id;
	}

	/** The user's plan of the month; made from the latest earlier plan when missing; null if none. */
	private Map<String, Object> planOf(String usrid, String month) {
		Map<String, Object> last = null;
		for (Map<String, Object> p : rows("MonthPlan", "usrid", usrid)) {
			String m = (String) p.get("month");
			if (m.equals(month))
				return p;
			if (m.compareTo(month) < 0 && (last == null || m.compareTo((String) last.get("month")) > 0))
				last = p;
		}
		if (last == null)
			return null;
		Map<String, Object> plan = new LinkedHashMap<>(Map.of("id", newId("MonthPlan", "MP"), "usrid", usrid,
				"month", month, "status", "1", "updatetime", "", "staffsubmit", "", "regionsubmit", ""));
		s.table("MonthPlan").add(plan);
		for (Map<String, Object> l : lines(last)) {
			Map<String, Object> line = new LinkedHashMap<>();
			line.put("id", newId("MonthPlanLine", "ML"));
			line.put("monthplanid", plan.get("id"));
			for (String f : new String[] { "customerid", "customername", "newcustomer" })
				line.put(f, l.get(f));
			line.put("money", "");
			line.put("num", "");
			s.table("MonthPlanLine").add(line);
		}
		return plan;
	}

	private static BigDecimal sum(List<Map<String, Object>> lines, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> l : lines) {
			String v = (String) l.get(field);
			if (v != null && !v.isEmpty())
				total = total.add(new BigDecimal(v));
		}
		return total;
	}

	private static String text(BigDecimal n) {
		return n.stripTrailingZeros().toPlainString();
	}

	private static String percent(BigDecimal real, BigDecimal plan) {
		return plan.signum() == 0 ? "0%"
				: real.multiply(BigDecimal.valueOf(100)).divide(plan, 0, RoundingMode.HALF_UP) + "%";
	}

	/** paramitemlist as paramid -> paramvalue. */
	@SuppressWarnings("unchecked")
	private static Map<String, String> params(Map<String, Object> p) {
		Map<String, String> m = new LinkedHashMap<>();
		if (p.get("paramitemlist") instanceof List)
			for (Object o : (List<Object>) p.get("paramitemlist"))
				m.put((String) ((Map<String, Object>) o).get("paramid"), (String) ((Map<String, Object>) o).get("paramvalue"));
		return m;
	}

	/** The line a form or a detail names: customermonthplanid, else the customer in the plan. */
	private Map<String, Object> line(Map<String, String> pi) {
		Map<String, Object> line = s.find("MonthPlanLine", "id", pi.get("customermonthplanid"));
		if (line == null)
			for (Map<String, Object> l : rows("MonthPlanLine", "monthplanid", pi.get("monthplanid")))
				if (Objects.equals(l.get("customerid"), pi.get("customerid")))
					line = l;
		return line;
	}

	private static String field(String formType) {
		return "SalesCount".equals(formType) ? "num" : "money";
	}

	// ---- my month ----

	private Reply monthPlanList(Map<String, Object> p, String usrid) {
		String staff = (String) p.get("staffid");
		String usr = staff == null || staff.isEmpty() ? usrid : staff;
		String month = month(p.get("date"));
		Map<String, Object> plan = s.find("MonthPlan", "id", (String) p.get("monthplanid"));
		if (plan == null)
			plan = planOf(usr, month);
		else
			month = (String) plan.get("month");
		YearMonth ym = YearMonth.parse(month);
		long history = rows("MonthPlan", "usrid", usr).stream().filter(h -> ((String) h.get("month")).compareTo(ym.toString()) < 0).count();
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("currenttime", ym.getYear() + "年" + ym.getMonthValue() + "月");
		r.put("historytime", "共" + history + "个月");
		List<Map<String, Object>> lines = plan == null ? List.of() : lines(plan);
		boolean open = plan != null && "1".equals(plan.get("status"));
		List<Map<String, Object>> newer = new ArrayList<>(), older = new ArrayList<>();
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> l : lines) {
			("Y".equals(l.get("newcustomer")) ? newer : older).add(l);
			String money = (String) l.get("money"), num = (String) l.get("num");
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("customerid", l.get("customerid"));
			row.put("customername", l.get("customername"));
			row.put("customermonthplanid", l.get("id"));
			row.put("billplanid", money.isEmpty() ? "" : l.get("id"));
			row.put("salesplanid", num.isEmpty() ? "" : l.get("id"));
			row.put("money", money);
			row.put("num", num);
			row.put("planstatus", !open ? "3" : money.isEmpty() || num.isEmpty() ? "1" : "2");
			row.put("isedit", open ? "Y" : "N");
			rows.add(row);
		}
		r.put("amount", text(sum(lines, "money")) + "万元");
		r.put("salescount", text(sum(lines, "num")) + "台");
		r.put("newbillamount", text(sum(newer, "money")) + "万元");
		r.put("oldbillamount", text(sum(older, "money")) + "万元");
		r.put("updatetime", plan == null ? "" : plan.get("updatetime"));
		r.put("monthplanid", plan == null ? "" : plan.get("id"));
		r.put("status", open ? "Y" : "N");
		r.put("monthplan", rows);
		return Reply.ok(Map.of("monthplanlist", r));
	}

	private Reply historyList(Map<String, Object> p, String usrid) {
		String month = month(p.get("date"));
		List<Map<String, Object>> plans = new ArrayList<>();
		for (Map<String, Object> h : rows("MonthPlan", "usrid", usrid))
			if (((String) h.get("month")).compareTo(month) < 0)
				plans.add(h);
		plans.sort((a, b) -> ((String) b.get("month")).compareTo((String) a.get("month")));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> h : plans) {
			List<Map<String, Object>> lines = lines(h);
			YearMonth ym = YearMonth.parse((String) h.get("month"));
			BigDecimal money = sum(lines, "money"), real = sum(lines, "realmoney");
			BigDecimal num = sum(lines, "num"), realnum = sum(lines, "realnum");
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("monthplanid", h.get("id"));
			row.put("monthplanname", ym.getYear() + "年" + ym.getMonthValue() + "月计划");
			row.put("updatetime", h.get("updatetime"));
			row.put("planmoney", text(money));
			row.put("realmoney", text(real));
			row.put("moneypercentage", percent(real, money));
			row.put("plansalescount", text(num));
			row.put("realsalescount", text(realnum));
			row.put("salescountpercentage", percent(realnum, num));
			list.add(row);
		}
		return Reply.ok(Map.of("monthplanhistorylist", Map.of("monthplanhistory", list)));
	}

	private Reply submit(Map<String, Object> p, String usrid) {
		Map<String, Object> plan = s.find("MonthPlan", "id", (String) p.get("monthplanid"));
		if (plan == null)
			return Reply.fail("月计划不存在");
		if (!"1".equals(plan.get("status")))
			return Reply.fail("月计划已上报，不能重复上报");
		plan.put("status", "3");
		plan.put("updatetime", now());
		return Reply.ok();
	}

	/** Fills the current plan's customers with the figures of a past plan, adding its other customers. */
	private Reply consult(Map<String, Object> p, String usrid) {
		Map<String, Object> from = s.find("MonthPlan", "id", (String) p.get("consultmonthplanid"));
		Map<String, Object> to = s.find("MonthPlan", "id", (String) p.get("currentmonthplanid"));
		if (from == null || to == null)
			return Reply.fail("月计划不存在");
		if (!"1".equals(to.get("status")))
			return Reply.fail("当前月计划已上报，不能参照生成");
		for (Map<String, Object> l : lines(from)) {
			Map<String, Object> line = line(Map.of("monthplanid", (String) to.get("id"), "customerid", (String) l.get("customerid")));
			if (line == null) {
				line = new LinkedHashMap<>(Map.of("id", newId("MonthPlanLine", "ML"), "monthplanid", to.get("id"),
						"customerid", l.get("customerid"), "customername", l.get("customername"), "newcustomer", "N"));
				s.table("MonthPlanLine").add(line);
			}
			line.put("money", l.get("money"));
			line.put("num", l.get("num"));
		}
		to.put("updatetime", now());
		return Reply.ok();
	}

	// ---- the form and the detail of one figure ----

	private Reply initData(Map<String, Object> p, String usrid) {
		Map<String, Object> line = line(params(p));
		if (line == null)
			return Reply.fail("计划不存在");
		String f = field((String) p.get("objecttype"));
		return Reply.ok(Map.of("initdata", Map.of(f, line.get(f))));
	}

	@SuppressWarnings("unchecked")
	private Reply save(Map<String, Object> p, String usrid) {
		Map<String, String> pi = params(p);
		Map<String, Object> line = line(pi);
		if (line == null)
			return Reply.fail("计划不存在");
		Map<String, Object> plan = s.find("MonthPlan", "id", (String) line.get("monthplanid"));
		if (!"1".equals(plan.get("status")))
			return Reply.fail("月计划已上报，不能修改");
		String f = field(pi.get("formType"));
		for (Object o : (List<Object>) p.getOrDefault("headdata", List.of())) {
			Map<String, Object> item = (Map<String, Object>) o;
			if (f.equals(item.get("itemkey")))
				line.put(f, item.get("value"));
		}
		plan.put("updatetime", now());
		return new Reply(0, "保存成功", new ArrayList<>(List.of(Map.of("saveformdata", Map.of("id", line.get("id"))))));
	}

	private static Map<String, Object> row(Object name, Object value) {
		return Map.of("item", List.of(Map.of("id", "title", "value", List.of(name)),
				Map.of("id", "value", "value", List.of(value == null ? "" : value), "mode", "text")));
	}

	/** A customer's figure (customerid given: the line id) or a whole plan's, one row per customer. */
	@SuppressWarnings("unchecked")
	private Reply detail(Map<String, Object> p, String usrid) {
		Map<String, String> pi = params(p);
		String type = pi.getOrDefault("formType", "SalesAmount");
		Map<String, Object> tpl = s.find("templates", "objecttype", type);
		Map<String, Object> group = (Map<String, Object>) ((List<Object>) tpl.get("groups")).get(0);
		Object label = ((Map<String, Object>) ((List<Object>) group.get("items")).get(0)).get("name");
		String f = field(type), id = (String) p.get("id");
		List<Object> rows = new ArrayList<>();
		if (pi.get("customerid") != null && !pi.get("customerid").isEmpty()) {
			Map<String, Object> line = s.find("MonthPlanLine", "id", id);
			if (line == null)
				return Reply.fail("计划不存在");
			rows.add(row("客户", line.get("customername")));
			rows.add(row(label, line.get(f)));
		} else {
			Map<String, Object> plan = s.find("MonthPlan", "id", id);
			if (plan == null)
				return Reply.fail("计划不存在");
			for (Map<String, Object> l : lines(plan))
				rows.add(row(l.get("customername"), l.get(f)));
		}
		Map<String, Object> detail = new LinkedHashMap<>();
		detail.put("header", List.of(Map.of("listgroup", List.of(Map.of("name", group.get("name"), "row", rows)))));
		detail.put("bodylist", List.of());
		detail.put("detailtype", "");
		detail.put("subbnstype", type);
		return Reply.ok(Map.of("objectdetail", detail));
	}

	// ---- subordinates ----

	/** Role 2 sends a deptid (its departments' staff); role 1 none (the user's staff). */
	private Reply staffList(Map<String, Object> p, String usrid) {
		// asked for no month, the page opens on next month, or the month after past the 25th
		LocalDate today = LocalDate.now();
		String month = p.get("date") == null || "".equals(p.get("date"))
				? YearMonth.from(today).plusMonths(today.getDayOfMonth() <= 25 ? 1 : 2).toString() : month(p.get("date"));
		Map<String, String> pi = params(p);
		List<Map<String, Object>> staff;
		List<Object> out = new ArrayList<>();
		String mark = "staffsubmit";
		if (pi.containsKey("deptid")) {
			mark = "regionsubmit";
			List<Map<String, Object>> depts = rows("MonthPlanDept", "managerid", usrid);
			String dept = pi.get("deptid") == null ? "" : pi.get("deptid");
			if (dept.isEmpty() && !depts.isEmpty())
				dept = (String) depts.get(0).get("id");
			List<String> ids = new ArrayList<>(), names = new ArrayList<>();
			for (Map<String, Object> d : depts) {
				ids.add((String) d.get("id"));
				names.add((String) d.get("name"));
			}
			out.add(Map.of("paramid", "deptIdList", "paramvalue", String.join(",", ids)));
			out.add(Map.of("paramid", "deptNameList", "paramvalue", String.join(",", names)));
			out.add(Map.of("paramid", "deptId", "paramvalue", dept));
			staff = rows("MonthPlanStaff", "deptid", dept);
		} else {
			staff = rows("MonthPlanStaff", "managerid", usrid);
		}
		out.add(Map.of("paramid", "monthOfCurrentPage", "paramvalue", month));
		List<Map<String, Object>> all = new ArrayList<>();
		List<Object> list = new ArrayList<>();
		String updated = "";
		boolean open = false;
		for (Map<String, Object> st : staff) {
			Map<String, Object> plan = planOf((String) st.get("userid"), month);
			if (plan == null)
				continue;
			List<Map<String, Object>> lines = lines(plan);
			all.addAll(lines);
			open |= "".equals(plan.getOrDefault(mark, ""));
			if (((String) plan.getOrDefault("updatetime", "")).compareTo(updated) > 0)
				updated = (String) plan.get("updatetime");
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("monthplanid", plan.get("id"));
			row.put("salesamountid", plan.get("id"));
			row.put("salescountid", plan.get("id"));
			row.put("name", st.get("name"));
			row.put("money", text(sum(lines, "money")));
			row.put("num", text(sum(lines, "num")));
			list.add(row);
		}
		List<Map<String, Object>> newer = all.stream().filter(l -> "Y".equals(l.get("newcustomer"))).toList();
		List<Map<String, Object>> older = all.stream().filter(l -> !"Y".equals(l.get("newcustomer"))).toList();
		Map<String, Object> own = rows("MonthPlan", "usrid", usrid).stream().filter(h -> month.equals(h.get("month"))).findFirst().orElse(null);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("amount", text(sum(all, "money")) + "万元");
		r.put("newbillamount", text(sum(newer, "money")) + "万元");
		r.put("oldbillamount", text(sum(older, "money")) + "万元");
		r.put("salescount", text(sum(all, "num")) + "台");
		r.put("updatetime", updated);
		r.put("monthplanid", own == null ? "" : own.get("id"));
		r.put("status", list.isEmpty() ? "" : open ? "未上报" : "已上报");
		r.put("btnstatus", open ? "Y" : "N");
		r.put("stafflist", list);
		r.put("paramitemlist", out);
		return Reply.ok(Map.of("staffmonthplanlist", r));
	}

	/** Marks each listed plan as submitted onwards (field: staffsubmit by user, regionsubmit by department). */
	@SuppressWarnings("unchecked")
	private Reply submitStaff(Map<String, Object> p, String listKey, String field, String by) {
		List<String> ids = p.get(listKey) instanceof List ? (List<String>) p.get(listKey) : List.of();
		if (ids.isEmpty())
			return Reply.fail("没有可上报的计划");
		for (String id : ids) {
			Map<String, Object> plan = s.find("MonthPlan", "id", id);
			if (plan == null)
				return Reply.fail("月计划不存在");
			plan.put(field, by == null ? "" : by);
			plan.put("updatetime", now());
		}
		return Reply.ok();
	}
}
