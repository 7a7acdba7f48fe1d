package wa.android.yonyoucrm.salesplan.weekplan.vo;

import java.util.Map;

/**
 * One customer row of a week plan: the customer, the plan filled for it (planid empty while none),
 * whether it may be edited ("Y"), its status ("1" to "4") and the planned visits and amount.
 */
public class SalesWeekPlanCusVO {
    private String isedit;
    private String planid;
    private String customerid;
    private String customername;
    private String planstatus;
    private String time;
    private String money;
    private String num;

    public String getIsedit() {
        return isedit;
    }

    public String getPlanid() {
        return planid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getCustomername() {
        return customername;
    }

    public String getPlanstatus() {
        return planstatus;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getNum() {
        return num;
    }

    public void setAttributes(Map m) {
        if (m != null) {
            this.isedit = (String) m.get("isedit");
            this.planid = (String) m.get("planid");
            this.customerid = (String) m.get("customerid");
            this.customername = (String) m.get("customername");
            this.planstatus = (String) m.get("planstatus");
            this.time = (String) m.get("time");
            this.money = (String) m.get("money");
            this.num = (String) m.get("num");
        }
    }
}
