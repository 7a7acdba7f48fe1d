/*
 * Stand-in for the CRM server's home-board area: the completion rates of the user's month target
 * (table salestarget, seeded from seed-board.json), counted from the Customer and Action records.
 */
package crmserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class BoardActions {

	private final CrmServer s;

	BoardActions(CrmServer s) {
		this.s = s;
		s.actions.put("getCompleteRate", this::getCompleteRate);
	}

	/**
	 * New customers: the target against the customers added since the target was set (basecustnum
	 * customers then). Visits: the planned customers against those of them with an action record.
	 */
	@SuppressWarnings("unchecked")
	private CrmServer.Reply getCompleteRate(Map<String, Object> p, String usrid) {
		Map<String, Object> t = s.find("salestarget", "userid", usrid);
		if (t == null)
			return CrmServer.Reply.fail("没有本月的销售目标");
		List<Object> planned = (List<Object>) t.get("plancustomers");
		long visited = planned.stream().filter(c -> s.table("Action").stream()
				.anyMatch(a -> Objects.equals(a.get("customerid"), c))).count();
		int added = Math.max(0, s.table("Customer").size() - Integer.parseInt((String) t.get("basecustnum")));
		Map<String, Object> rate = new LinkedHashMap<>();
		rate.put("planaddcustnum", t.get("planaddcustnum"));
		rate.put("curraddedcustnum", String.valueOf(added));
		rate.put("planvisitcustnum", String.valueOf(planned.size()));
		rate.put("completedvisitcustnum", String.valueOf(visited));
		rate.put("paramitemlist", p.getOrDefault("paramitemlist", List.of()));
		return CrmServer.Reply.ok(Map.of("completerate", rate));
	}
}
