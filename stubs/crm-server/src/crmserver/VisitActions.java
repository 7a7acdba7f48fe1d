/*
 * Stand-in for the CRM server (see CrmServer): the visit area. Table "Visit" holds the user's visit
 * schedule (eventid, usrid, customerid, date; seeded with "day", the offset in days from the day the
 * server starts), with the sign-in and sign-out a visit gets (time, position, address, out-of-range
 * flag, comment, photos). Table "CustomerPosition" holds the stored position of each customer
 * (customerid, jlongitude, wlatitude, address). Also the customer search of the temporary visit, by
 * keyword or by distance from a position, and the scheduling of a new visit.
 */
package crmserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class VisitActions {

	private final CrmServer s;
	private int next = 1;

	VisitActions(CrmServer s) {
		this.s = s;
		for (Map<String, Object> v : s.table("Visit"))
			if (v.get("date") == null)
				v.put("date", LocalDate.now().plusDays(Long.parseLong((String) v.get("day"))).toString());
		s.actions.put("getVisitList", this::visitList);
		s.actions.put("submitSignIn", (p, u) -> sign(p, u, "signin"));
		s.actions.put("submitSignOut", (p, u) -> sign(p, u, "signout"));
		s.actions.put("getCustomerData", this::customers);
		s.actions.put("submitNewScheduleData", this::newSchedule);
	}

	/** The visits of the user on a date, each with its customer's name and stored position. */
	private CrmServer.Reply visitList(Map<String, Object> p, String usrid) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> v : s.table("Visit")) {
			if (!Objects.equals(v.get("usrid"), usrid) || !Objects.equals(v.get("date"), p.get("date")))
				continue;
			Map<String, Object> c = s.find("Customer", "id", (String) v.get("customerid"));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("eventid", v.get("eventid"));
			row.put("customerid", v.get("customerid"));
			row.put("customername", c == null ? "" : c.get("name"));
			row.putAll(position((String) v.get("customerid")));
			for (String k : new String[] { "signin", "signout" })
				if (v.get(k) != null)
					row.put(k + "time", ((Map<?, ?>) v.get(k)).get("time"));
			list.add(row);
		}
		return CrmServer.Reply.ok(Map.of("visitlist", list));
	}

	/** The stored position of a customer (jlongitude, wlatitude, address), empty when it has none. */
	private Map<String, Object> position(String customerid) {
		Map<String, Object> pos = new LinkedHashMap<>();
		Map<String, Object> cp = s.find("CustomerPosition", "customerid", customerid);
		if (cp != null)
			for (String k : new String[] { "jlongitude", "wlatitude", "address" })
				pos.put(k, cp.get(k));
		return pos;
	}

	@SuppressWarnings("unchecked")
	private CrmServer.Reply sign(Map<String, Object> p, String usrid, String kind) {
		Map<String, Object> v = s.find("Visit", "eventid", (String) p.get("eventid"));
		if (v == null || !Objects.equals(v.get("customerid"), p.get("customerid")))
			return CrmServer.Reply.fail("拜访不存在");
		if (v.get(kind) != null)
			return CrmServer.Reply.fail("signin".equals(kind) ? "已签到" : "已签退");
		if ("signout".equals(kind) && v.get("signin") == null)
			return CrmServer.Reply.fail("尚未签到");
		List<Map<String, Object>> gps = (List<Map<String, Object>>) p.get("gpsinfo");
		if (gps == null || gps.isEmpty())
			return CrmServer.Reply.fail("没有位置信息");
		Map<String, Object> fix = gps.get(gps.size() - 1);
		Map<String, Object> record = new LinkedHashMap<>();
		record.put("time", p.get("date"));
		record.put("jlongitude", fix.get("jlongitude"));
		record.put("wlatitude", fix.get("wlatitude"));
		record.put("address", fix.get("address"));
		Map<String, Object> cp = s.find("CustomerPosition", "customerid", (String) v.get("customerid"));
		Map<String, Object> user = s.find("users", "userid", usrid);
		String range = user == null ? null : (String) user.get("signinrange");
		record.put("outofrange", cp != null && range != null && !range.isEmpty()
				&& distance(cp, fix) > Double.parseDouble(range) ? "Y" : "N");
		String comment = "";
		for (Map<String, Object> item : (List<Map<String, Object>>) p.getOrDefault("paramitemlist", List.of()))
			if ("context".equals(item.get("paramid")))
				comment = (String) item.get("paramvalue");
		record.put("comment", comment);
		List<Object> photos = new ArrayList<>();
		for (Map<String, Object> a : (List<Map<String, Object>>) p.getOrDefault("attachmentlist", List.of()))
			photos.add(Map.of("filename", a.get("filename"), "content", a.get("content")));
		record.put("photos", photos);
		v.put(kind, record);
		if ("Y".equals(p.get("cuslocationflag"))) {
			if (cp == null) {
				cp = new LinkedHashMap<>(Map.of("customerid", v.get("customerid")));
				s.table("CustomerPosition").add(cp);
			}
			cp.put("jlongitude", fix.get("jlongitude"));
			cp.put("wlatitude", fix.get("wlatitude"));
			cp.put("address", fix.get("address"));
		}
		return CrmServer.Reply.ok(Map.of("status", "signin".equals(kind) ? "已签到" : "已签退"));
	}

	/** Great-circle distance in metres between two positions given by jlongitude and wlatitude. */
	static double distance(Map<String, Object> a, Map<String, Object> b) {
		double la1 = Math.toRadians(Double.parseDouble((String) a.get("wlatitude")));
		double la2 = Math.toRadians(Double.parseDouble((String) b.get("wlatitude")));
		double dLng = Math.toRadians(Double.parseDouble((String) b.get("jlongitude"))
				- Double.parseDouble((String) a.get("jlongitude")));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	/**
	 * Customers whose name holds the keyword, or, with a position and a distance (km), those with a
	 * stored position within it, nearest first; rowcount rows from startline (counted from 1).
	 */
	@SuppressWarnings("unchecked")
	private CrmServer.Reply customers(Map<String, Object> p, String usrid) {
		String keyword = (String) p.getOrDefault("condition", "");
		String km = (String) p.get("distance");
		Object gps = p.get("gpsinfo");
		Map<String, Object> here = gps instanceof List && !((List<?>) gps).isEmpty() && km != null && !km.isEmpty()
				? ((List<Map<String, Object>>) gps).get(0) : null;
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> c : s.table("Customer")) {
			if (keyword != null && !String.valueOf(c.get("name")).contains(keyword))
				continue;
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("customerid", c.get("id"));
			row.put("name", c.get("name"));
			row.putAll(position((String) c.get("id")));
			if (here != null) {
				if (row.get("wlatitude") == null)
					continue;
				double d = distance(here, row);
				if (d > Double.parseDouble(km) * 1000)
					continue;
				row.put("distance", String.valueOf(Math.round(d)));
			}
			found.add(row);
		}
		if (here != null)
			found.sort(Comparator.comparingLong(r -> Long.parseLong((String) r.get("distance"))));
		int start = Integer.parseInt((String) p.getOrDefault("startline", "1")) - 1;
		int count = Integer.parseInt((String) p.getOrDefault("rowcount", "25"));
		List<Object> page = new ArrayList<>(found.subList(Math.min(start, found.size()), Math.min(start + count, found.size())));
		return CrmServer.Reply.ok(Map.of("customerlist", page));
	}

	/** A new visit of the user at a customer on a date. */
	private CrmServer.Reply newSchedule(Map<String, Object> p, String usrid) {
		if (s.find("Customer", "id", (String) p.get("customerid")) == null)
			return CrmServer.Reply.fail("客户不存在");
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("eventid", "VT" + next++);
		v.put("usrid", usrid);
		v.put("customerid", p.get("customerid"));
		v.put("date", p.get("date"));
		s.table("Visit").add(v);
		return CrmServer.Reply.ok(Map.of("eventid", v.get("eventid")));
	}
}
