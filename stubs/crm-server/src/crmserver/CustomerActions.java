/*
 * Part of the stand-in CRM server (see CrmServer): the customer page's actions. The pages of a
 * record's related lists (fields shown per type in "relatedlistitems"), the people on a record
 * ("Employee": objectid, personid, name; the people to pick from in "Person"), the comments of a
 * record ("Comment"), the customer types ("CustomerType") and the opening of a customer's account,
 * which makes the customer official (the inputs asked for in "openaccountinputs", the values shown
 * in "openaccountshows"). The fields the customer page shows beyond those of the Customer rows (type,
 * phone, address, official or not) are given in "customerfields" and put into those rows at start.
 */
package crmserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import crmserver.CrmServer.Reply;

/**
 * Keeps no state beyond the server reference: the constructor registers each action in s.actions,
 * and every action reads and changes the shared tables of s in place, so a change made by one
 * request is seen by the next.
 */
class CustomerActions {

	private final CrmServer s;

	CustomerActions(CrmServer s) {
		this.s = s;
		// Runs once at construction: each customerfields row is copied over the Customer row with
		// the same id, overwriting fields both have, and rows with no matching customer are
		// skipped; later changes to customerfields do not reach Customer.
		for (Map<String, Object> f : s.table("customerfields")) {
			Map<String, Object> c = s.find("Customer", "id", (String) f.get("id"));
			if (c != null)
				c.putAll(f);
		}
		s.actions.put("getRelatedObjectList", this::relatedObjectList);
		s.actions.put("getEmployeeList", this::employeeList);
		s.actions.put("getPersonList", (p, u) -> Reply.ok(Map.of("personlist", s.table("Person"))));
		s.actions.put("addEmployee", this::addEmployee);
		s.actions.put("removeEmployeeOrUnit", this::removeEmployee);
		s.actions.put("getCommentList", this::commentList);
		s.actions.put("saveComment", this::saveComment);
		s.actions.put("delComment", this::delComment);
		s.actions.put("getBaseCustomType", this::customTypes);
		s.actions.put("getCustomerOpenAccountInfo", this::openAccountInfo);
		s.actions.put("applyingForOpenAccount", this::openAccount);
		s.actions.put("changeCustomToOfficial", this::toOfficial);
	}

	/** The values of a group's rows (paramid -> paramvalue). */
	private static Map<String, String> params(Object group) {
		// A group that is not a list gives an empty map; a repeated paramid keeps its last value.
		// An entry that is not a map throws, which serve turns into a 400 reply.
		Map<String, String> m = new LinkedHashMap<>();
		if (group instanceof List)
			for (Object o : (List<?>) group)
				m.put((String) ((Map<?, ?>) o).get("paramid"), (String) ((Map<?, ?>) o).get("paramvalue"));
		return m;
	}

	/**
	 * A missing value (parseInt of null) or a non-numeric one throws NumberFormatException, and a
	 * value that is not a String throws ClassCastException; both give dflt.
	 */
	private static int number(Object v, int dflt) {
		try {
			return Integer.parseInt((String) v);
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Rows startline (from 1) .. startline+count-1 of the type's records that match every parameter. */
	private Reply relatedObjectList(Map<String, Object> p, String usrid) {
		String type = (String) p.get("relatetype");
		// An empty or missing paramitemlist matches every row of the type.
		Map<String, String> match = params(p.get("paramitemlist"));
		Map<String, Object> shown = s.find("relatedlistitems", "relatetype", type);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : s.table(type))
			if (match.entrySet().stream().allMatch(e -> Objects.equals(r.get(e.getKey()), e.getValue())))
				rows.add(r);
		// startline is counted from 1 and anything below 1 counts as 1. Example: 30 matching rows,
		// startline "26", count "25": from is 25, the subList below is 25..30, so five rows; a
		// startline past the end gives an empty page.
		int from = Math.max(number(p.get("startline"), 1), 1) - 1, count = number(p.get("count"), 25);
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size()))) {
			List<Object> items = new ArrayList<>(), configure = new ArrayList<>();
			// With no relatedlistitems row for the type, each row shows only its name, under the
			// key "name".
			List<?> keys = shown == null ? List.of(Map.of("key", "name")) : (List<?>) shown.get("items");
			for (Object k : keys) {
				Map<?, ?> key = (Map<?, ?>) k;
				// An item's "field" lets the shown key read a different field of the record; a
				// missing value is shown as "".
				Object v = r.get(key.containsKey("field") ? key.get("field") : key.get("key"));
				items.add(Map.of("key", key.get("key"), "displayvalue", v == null ? "" : v));
			}
			if (shown != null && shown.get("configure") != null)
				for (Object c : (List<?>) shown.get("configure"))
					configure.add(Map.of("configurename", c, "configurevalue", String.valueOf(r.getOrDefault(c, ""))));
			// The row's id goes back as its parameter, so the app can name the record in a later
			// call.
			list.add(Map.of("itemlist", items, "configureitemlist", configure,
					"paramitemlist", List.of(Map.of("paramid", "id", "paramvalue", r.get("id")))));
		}
		return Reply.ok(Map.of("nomajorlist", list));
	}

	/** The people on the record the Employee leg's parameters name. */
	private Reply employeeList(Map<String, Object> p, String usrid) {
		List<Object> list = new ArrayList<>();
		// Every parameter value is taken as an object id, whatever its paramid; a person on two
		// named records is listed twice.
		for (String id : params(p.get("paramitemlist")).values())
			for (Map<String, Object> e : s.table("Employee"))
				if (Objects.equals(e.get("objectid"), id))
					list.add(Map.of("id", e.get("personid"), "name", e.get("name")));
		return Reply.ok(Map.of("employeelist", list));
	}

	/**
	 * Matches on both the record and the person; null when the person is not on that record.
	 */
	private Map<String, Object> employee(String objectid, String personid) {
		for (Map<String, Object> e : s.table("Employee"))
			if (Objects.equals(e.get("objectid"), objectid) && Objects.equals(e.get("personid"), personid))
				return e;
		return null;
	}

	private Reply addEmployee(Map<String, Object> p, String usrid) {
		Map<String, Object> person = s.find("Person", "id", (String) p.get("employeeid"));
		if (person == null)
			return Reply.fail("人员不存在");
		// A person can be on a record only once.
		if (employee((String) p.get("id"), (String) person.get("id")) != null)
			return Reply.fail(person.get("name") + "已是相关员工");
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("objectid", p.get("id"));
		e.put("personid", person.get("id"));
		e.put("name", person.get("name"));
		s.table("Employee").add(e);
		return Reply.ok();
	}

	private Reply removeEmployee(Map<String, Object> p, String usrid) {
		Map<String, Object> e = employee((String) p.get("id"), (String) p.get("employeeid"));
		if (e == null)
			return Reply.fail("该员工不是相关员工");
		s.table("Employee").remove(e);
		return Reply.ok();
	}

	/** The record's comments, newest first; the user may delete his own. */
	private Reply commentList(Map<String, Object> p, String usrid) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : s.table("Comment"))
			if (Objects.equals(c.get("objectid"), p.get("id"))) {
				Map<String, Object> row = new LinkedHashMap<>(c);
				// candel is "1" only for the requester's own comments; dispatch passes "" as usrid
				// when the request has none, which matches a comment only if its userid is "".
				row.put("candel", Objects.equals(c.get("userid"), usrid) ? "1" : "0");
				// Inserting at the front reverses table order, which is newest first because
				// saveComment appends.
				list.add(0, row);
			}
		return Reply.ok(Map.of("commentlist", list));
	}

	private Reply saveComment(Map<String, Object> p, String usrid) {
		String content = (String) p.get("content");
		if (content == null || content.trim().isEmpty())
			return Reply.fail("评论内容不能为空");
		// The author's name comes from the users row of usrid, so a request without a known user
		// cannot comment.
		Map<String, Object> user = s.find("users", "userid", usrid);
		if (user == null)
			return Reply.fail("用户不存在");
		Map<String, Object> c = new LinkedHashMap<>();
		String replyid = (String) p.get("replyid");
		// An absent or empty replyid makes a plain comment; a given one must name an existing
		// comment, whose author's name is kept as replyname.
		if (replyid != null && !replyid.isEmpty()) {
			Map<String, Object> reply = s.find("Comment", "id", replyid);
			if (reply == null)
				return Reply.fail("回复的评论不存在");
			c.put("replyname", reply.get("name"));
		}
		c.put("id", "CM" + System.nanoTime());
		c.put("objectid", p.get("id"));
		c.put("userid", usrid);
		c.put("name", user.get("username"));
		c.put("comment", content);
		c.put("score", p.get("score") == null ? "" : p.get("score"));
		// Minute precision, in the server's default time zone.
		c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		s.table("Comment").add(c);
		return Reply.ok();
	}

	private Reply delComment(Map<String, Object> p, String usrid) {
		Map<String, Object> c = s.find("Comment", "id", (String) p.get("id"));
		if (c == null)
			return Reply.fail("评论不存在");
		// Only the author may delete a comment.
		if (!Objects.equals(c.get("userid"), usrid))
			return Reply.fail("只能删除自己的评论");
		s.table("Comment").remove(c);
		return Reply.ok();
	}

	/** Rows startline .. startline+count-1 of the types whose name holds the condition. */
	private Reply customTypes(Map<String, Object> p, String usrid) {
		// A missing condition becomes "", which every name contains, so all types match.
		String condition = p.get("condition") == null ? "" : (String) p.get("condition");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> t : s.table("CustomerType"))
			if (((String) t.get("name")).contains(condition))
				rows.add(t);
		int from = Math.max(number(p.get("startline"), 1), 1) - 1, count = number(p.get("count"), 25);
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> t : rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())))
			list.add(Map.of("id", t.get("id"), "name", t.get("name"), "itemcollect", List.of()));
		return Reply.ok(Map.of("basecustyplist", Map.of("custtypelist", list)));
	}

	private static boolean official(Map<String, Object> customer) {
		// A customer without a misoffical field counts as official; only one whose misoffical is
		// other than "Y" can open an account. Example: customerfields sets misoffical "N" on a
		// customer, so openAccountInfo gives iscanopenaccount "Y" and an empty reason.
		return !customer.containsKey("misoffical") || "Y".equals(customer.get("misoffical"));
	}

	private Reply openAccountInfo(Map<String, Object> p, String usrid) {
		Map<String, Object> c = s.find("Customer", "id", (String) p.get("id"));
		if (c == null)
			return Reply.fail("对象不存在");
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("iscanopenaccount", official(c) ? "N" : "Y");
		info.put("reason", official(c) ? "该客户已是正式客户" : "");
		List<Object> shows = new ArrayList<>();
		for (Map<String, Object> f : s.table("openaccountshows"))
			shows.add(Map.of("key", f.get("key"), "name", f.get("name"), "value", String.valueOf(c.getOrDefault(f.get("key"), ""))));
		info.put("prefabricateddisplayinfolist", shows);
		// The input definitions are sent as the table's rows themselves.
		info.put("prefabricatedinputinfolist", s.table("openaccountinputs"));
		return Reply.ok(Map.of("openaccountinfo", info));
	}

	/** Opens the account: the type and the required inputs must be given; the customer turns official. */
	private Reply openAccount(Map<String, Object> p, String usrid) {
		Map<String, Object> c = s.find("Customer", "id", (String) p.get("id"));
		if (c == null)
			return Reply.fail("对象不存在");
		if (official(c))
			return Reply.fail("该客户已是正式客户");
		Map<String, String> values = params(p.get("paramitemlist"));
		Map<String, Object> type = s.find("CustomerType", "id", values.get("pk_custclass"));
		if (type == null)
			return Reply.fail("请选择客户类型");
		// Every required input is checked before anything is written, so a failing request leaves
		// the customer unchanged.
		for (Map<String, Object> in : s.table("openaccountinputs")) {
			String v = values.get(in.get("key"));
			// An input whose isempty is "Y" must be given and not blank.
			if ("Y".equals(in.get("isempty")) && (v == null || v.trim().isEmpty()))
				return Reply.fail(in.get("name") + "必须填写");
		}
		for (Map<String, Object> in : s.table("openaccountinputs"))
			c.put((String) in.get("key"), values.getOrDefault(in.get("key"), ""));
		c.put("note", p.get("note"));
		c.put("typename", type.get("name"));
		c.put("misoffical", "Y");
		return Reply.ok();
	}

	/**
	 * Unlike openAccount, this checks neither the official state nor any inputs: it only needs an
	 * existing customer and type.
	 */
	private Reply toOfficial(Map<String, Object> p, String usrid) {
		Map<String, Object> c = s.find("Customer", "id", (String) p.get("id"));
		Map<String, Object> type = s.find("CustomerType", "id", (String) p.get("baseclassid"));
		if (c == null || type == null)
			return Reply.fail("对象不存在");
		c.put("typename", type.get("name"));
		c.put("misoffical", "Y");
		return Reply.ok(Map.of("custooffical", Map.of("id", c.get("id"))));
	}
}
