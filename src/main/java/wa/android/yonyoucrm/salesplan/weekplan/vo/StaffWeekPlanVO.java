/*
 * Holds a week plan at the region or staff level: money and count with their labels, a button
 * status, plan id, submit time, status, the staff plans and parameter items. setAttributes fills
 * it from a map, building one StaffVO per entry of "staff" and one ParamItem per entry of
 * "paramitemlist". It implements Serializable, as StaffVO does.
 */
package wa.android.yonyoucrm.salesplan.weekplan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * 区域/员工周计划
 */
public class StaffWeekPlanVO implements Serializable {
    /**
     * 周支出金额
     */
    String money;
    /**
     * 周支出金额名称
     */
    String moneyname;
    /**
     * 周拜访数
     */
    String num;
    /**
     * 周拜访数名称
     */
    String numname;
    /**
     * 按钮状态
     */
    String btnstatus;

    /**
     * 周计划id
     */
    String weekplanid;
    /**
     * 提交时间
     */
    String submittime;
    /**
     * 区域/员工周计划状态
     */
    String status;
    /**
     * Staff plans built from the map's "staff" list; null until that key or setStafflist supplies
     * one.
     */
    List<StaffVO> stafflist;

    List<ParamItem> paramitemlist;

    public String getBtnstatus() {
        return btnstatus;
    }

    public void setBtnstatus(String btnstatus) {
        this.btnstatus = btnstatus;
    }

    public String getWeekplanid() {
        return weekplanid;
    }

    public void setWeekplanid(String weekplanid) {
        this.weekplanid = weekplanid;
    }

    public String getSubmittime() {
        return submittime;
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMoneyname() {
        return moneyname;
    }

    public void setMoneyname(String moneyname) {
        this.moneyname = moneyname;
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

    public String getNumname() {
        return numname;
    }

    public void setNumname(String numname) {
        this.numname = numname;
    }

    public List<StaffVO> getStafflist() {
        return stafflist;
    }

    public void setStafflist(List<StaffVO> stafflist) {
        this.stafflist = stafflist;
    }

    public List<ParamItem> getParamitemlist() {
        return paramitemlist;
    }

    public void setParamitemlist(List<ParamItem> paramitemlist) {
        this.paramitemlist = paramitemlist;
    }

    /**
     * Does nothing on a null map. money, moneyname, num and numname are always overwritten, so an
     * absent key sets them to null. status, submittime, weekplanid and btnstatus change only when
     * the map holds a non-null value and otherwise keep what was there before. For example, a map
     * with only "money" leaves an earlier status in place but clears num.
     */
    public void setAttributes(Map map) {
        if (map != null) {
            setMoney((String) map.get("money"));
            setMoneyname((String) map.get("moneyname"));
            setNum((String) map.get("num"));
            setNumname((String) map.get("numname"));
            if (map.get("status")!=null) {
                setStatus((String) map.get("status"));
            }
            if (map.get("submittime")!=null) {
                setSubmittime((String) map.get("submittime"));
            }
            if (map.get("weekplanid")!=null) {
                setWeekplanid((String) map.get("weekplanid"));
            }
            if (map.get("btnstatus")!=null){
                setBtnstatus((String) map.get("btnstatus"));
            }
            // Both lists are rebuilt only when their key is present: a missing key keeps the
            // previous list, and an empty one gives an empty list.
            List<Map> staffVOList = (List<Map>) map.get("staff");
            if (staffVOList != null) {
                this.stafflist = new ArrayList<StaffVO>();
                Iterator<Map> iterator = staffVOList.iterator();
                while (iterator.hasNext()) {
                    Map map1 = iterator.next();
                    StaffVO staffVO = new StaffVO();
                    staffVO.setAttributes(map1);
                    this.stafflist.add(staffVO);
                }
            }
            List<ParamItem> paramItemList = (List<ParamItem>) map.get("paramitemlist");
            if (paramItemList != null) {
                this.paramitemlist = new ArrayList<ParamItem>();
                Iterator iter = paramItemList.iterator();
                while (iter.hasNext()) {
                    // Elements are cast to Map despite the declared ParamItem type, which erased
                    // generics allow; the entries must be maps.
                    Map map2 = (Map) iter.next();
                    ParamItem paramItem = new ParamItem();
                    paramItem.setAttributes(map2);
                    this.paramitemlist.add(paramItem);
                }
            }
        }
    }
}
