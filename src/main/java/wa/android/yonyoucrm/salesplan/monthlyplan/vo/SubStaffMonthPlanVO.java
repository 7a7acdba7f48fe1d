/*
 * Holds a month plan together with the entries of its subordinate staff: totals, update time,
 * status and button state, one SubStaffMonthPlanCusVO per staff member, and extra parameters.
 * SubStaffMonthPlanProvider builds it from the staffmonthplanlist map of its listing response.
 * setAttributes copies the string fields and rebuilds both lists, which callers then read through
 * the getters.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

@SuppressWarnings("unchecked")
public class SubStaffMonthPlanVO {

    private String monthPlanId;
    private String amount;
    private String newBillAmount;
    private String oldBillAmount;
    private String salesCount;
    private String updateTime;
    /**
     * Comes from the key btnstatus, apart from status; both are raw strings that the caller
     * interprets.
     */
    private String btnStatus;
    private String status;
    /**
     * Both lists start empty and are replaced on every setAttributes call, so the getters return
     * lists unless a setter was given null.
     */
    private List<SubStaffMonthPlanCusVO> staffList = new ArrayList<SubStaffMonthPlanCusVO>();
    private List<ParamItem> paramItemList = new ArrayList<ParamItem>();

    public SubStaffMonthPlanVO() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNewBillAmount() {
        return newBillAmount;
    }

    public void setNewBillAmount(String newBillAmount) {
        this.newBillAmount = newBillAmount;
    }

    public String getOldBillAmount() {
        return oldBillAmount;
    }

    public void setOldBillAmount(String oldBillAmount) {
        this.oldBillAmount = oldBillAmount;
    }

    public String getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(String salesCount) {
        this.salesCount = salesCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMonthPlanId() {
        return monthPlanId;
    }

    public void setMonthPlanId(String monthPlanId) {
        this.monthPlanId = monthPlanId;
    }

    public String getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(String btnStatus) {
        this.btnStatus = btnStatus;
    }

    public List<SubStaffMonthPlanCusVO> getStaffList() {
        return staffList;
    }

    public void setStaffList(List<SubStaffMonthPlanCusVO> staffList) {
        this.staffList = staffList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ParamItem> getParamItemList() {
        return paramItemList;
    }

    public void setParamItemList(List<ParamItem> paramItemList) {
        this.paramItemList = paramItemList;
    }

    /**
     * A null map changes nothing. Otherwise each scalar field is overwritten, becoming null for a
     * missing key, and a non-String value throws ClassCastException.
     */
    public void setAttributes(Map<String, ? extends Object> map) {
        if (map != null) {
            this.amount = (String) map.get("amount");
            this.newBillAmount = (String) map.get("newbillamount");
            this.oldBillAmount = (String) map.get("oldbillamount");
            this.salesCount = (String) map.get("salescount");
            this.updateTime = (String) map.get("updatetime");
            this.monthPlanId = (String) map.get("monthplanid");
            this.status = (String) map.get("status");
            this.btnStatus = (String) map.get("btnstatus");

            // A fresh list is made before parsing, so entries from an earlier call are discarded
            // even when stafflist is absent.
            staffList = new ArrayList<SubStaffMonthPlanCusVO>();
            // A plan without subordinates may leave "stafflist" out; the list then stays empty.
            List<Map> staff = (List<Map>) map.get("stafflist");
            // Each staff map fills a new SubStaffMonthPlanCusVO whose parameter list is kept apart
            // from this plan's. For example, a stafflist of three maps yields three entries in the
            // same order.
            for (Map map1 : staff == null ? new ArrayList<Map>() : staff) {
                SubStaffMonthPlanCusVO cusVO = new SubStaffMonthPlanCusVO();
                cusVO.setAttributes(map1);
                staffList.add(cusVO);

            }

            // Rebuilt on each call as well; an absent or empty paramitemlist leaves the list
            // empty.
            paramItemList = new ArrayList<ParamItem>();
            List<Map> params = (List<Map>) map.get("paramitemlist");
            if (params != null && params.size() > 0) {
                for (Map map1 : params) {
                    ParamItem paramItem = new ParamItem();
                    paramItem.setAttributes(map1);
                    paramItemList.add(paramItem);
                }
            }
        }
    }


}
