/*
 * Holds one past month plan: id, name, update time, planned and actual money and sales counts with
 * their percentages, extra parameters and a selection flag. setAttributes fills every field except
 * the flag from a server map of strings.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

@SuppressWarnings("unchecked")
public class MonthPlanHistoryVO {

    private String monthPlanId;
    private String monthPlanName;
    private String updateTime;
    private String planMoney;
    private String realMoney;
    /**
     * Percentages arrive ready-made from the server as strings; nothing here computes them from
     * the plan and real values.
     */
    private String moneyPercentage;
    private String planSalesCount;
    private String realSalesCount;
    private String salesCountPercentage;
    /**
     * Stays null until setAttributes or setParamItemList assigns a list, so a freshly built object
     * returns null here.
     */
    private List<ParamItem> paramItemList;
    /**
     * Never read from the server map. It is false on construction and changes only through
     * setSelected, so setAttributes leaves it as it is.
     */
    private boolean isSelected;

    public MonthPlanHistoryVO() {
    }

    public String getMonthPlanId() {
        return monthPlanId;
    }

    public void setMonthPlanId(String monthPlanId) {
        this.monthPlanId = monthPlanId;
    }

    public String getMonthPlanName() {
        return monthPlanName;
    }

    public void setMonthPlanName(String monthPlanName) {
        this.monthPlanName = monthPlanName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPlanMoney() {
        return planMoney;
    }

    public void setPlanMoney(String planMoney) {
        this.planMoney = planMoney;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getMoneyPercentage() {
        return moneyPercentage;
    }

    public void setMoneyPercentage(String moneyPercentage) {
        this.moneyPercentage = moneyPercentage;
    }

    public String getPlanSalesCount() {
        return planSalesCount;
    }

    public void setPlanSalesCount(String planSalesCount) {
        this.planSalesCount = planSalesCount;
    }

    public String getRealSalesCount() {
        return realSalesCount;
    }

    public void setRealSalesCount(String realSalesCount) {
        this.realSalesCount = realSalesCount;
    }

    public String getSalesCountPercentage() {
        return salesCountPercentage;
    }

    public void setSalesCountPercentage(String salesCountPercentage) {
        this.salesCountPercentage = salesCountPercentage;
    }

    public List<ParamItem> getParamItemList() {
        return paramItemList;
    }

    public void setParamItemList(List<ParamItem> paramItemList) {
        this.paramItemList = paramItemList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * A null map changes nothing. Otherwise each string field is overwritten, taking null for a
     * missing key, and a non-String value throws ClassCastException.
     */
    public void setAttributes(Map map) {
        if (map != null) {
            this.monthPlanId = (String) map.get("monthplanid");
            this.monthPlanName = (String) map.get("monthplanname");
            this.updateTime = (String) map.get("updatetime");
            this.planMoney = (String) map.get("planmoney");
            this.realMoney = (String) map.get("realmoney");
            this.moneyPercentage = (String) map.get("moneypercentage");
            this.planSalesCount = (String) map.get("plansalescount");
            this.realSalesCount = (String) map.get("realsalescount");
            this.salesCountPercentage = (String) map.get("salescountpercentage");

            // A new list is made on every call, so the parameter items reflect only the latest
            // map. An absent or empty paramitemlist leaves the list empty rather than null.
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
