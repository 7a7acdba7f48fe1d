/*
 * Holds one staff member's week plan: staff id, time, plan id, name, money, count and plan status,
 * all as strings, plus parameter items. It implements Serializable. setAttributes fills it from a
 * map through the setters, which StaffWeekPlanVO does for each entry of its "staff" list.
 */
package wa.android.yonyoucrm.salesplan.weekplan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * 员工周计划
 */
public class StaffVO implements Serializable {
    /**
     * 员工
     */
    String staffid;
    /**
     * 时间
     */
    String time;
    /**
     * 周计划id
     */
    String weekplanid;
    /**
     * 名字
     */
    String name;
    /**
     * 金额
     */
    String money;
    /**
     * 数量
     */
    String num;
    /**
     * 员工计划状态
     */
    String planstatus;

    /**
     * Package-private like the other fields; null until setAttributes sees a "paramitemlist" key
     * or the setter is called.
     */
    List<ParamItem> paramitemlist;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getWeekplanid() {
        return weekplanid;
    }

    public void setWeekplanid(String weekplanid) {
        this.weekplanid = weekplanid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPlanstatus() {
        return planstatus;
    }

    public void setPlanstatus(String planstatus) {
        this.planstatus = planstatus;
    }

    public List<ParamItem> getParamitemlist() {
        return paramitemlist;
    }

    public void setParamitemlist(List<ParamItem> paramitemlist) {
        this.paramitemlist = paramitemlist;
    }

    /**
     * A null map leaves the object unchanged. The seven string fields are always overwritten and
     * become null for absent keys. paramitemlist is replaced only when its key is present, so
     * reusing an instance can keep an older parameter list.
     */
    public void setAttributes(Map map) {
        if (map != null) {
            setStaffid((String) map.get("staffid"));
            setWeekplanid((String) map.get("weekplanid"));
            setName((String) map.get("name"));
            setMoney((String) map.get("money"));
            setNum((String) map.get("num"));
            setTime((String) map.get("time"));
            setPlanstatus((String) map.get("planstatus"));
            List<ParamItem> paramItemList = (List<ParamItem>) map.get("paramitemlist");
            if (paramItemList != null) {
                this.paramitemlist = new ArrayList<ParamItem>();
                Iterator iter = paramItemList.iterator();
                while (iter.hasNext()) {
                    // Each element is cast to Map even though the list was declared as ParamItem;
                    // erased generics let this through, so the entries must be maps or a
                    // ClassCastException follows.
                    Map map1 = (Map) iter.next();
                    ParamItem paramItem = new ParamItem();
                    paramItem.setAttributes(map1);
                    this.paramitemlist.add(paramItem);
                }
            }
        }
    }
}
