/*
 * Holds a salesperson's month plan: ids, current and history times, amounts for new and old bills,
 * sales count, status flags, the per-customer plan rows and extra parameters. setAttributes fills
 * the scalar fields from a server map of strings, builds one MonthPlanCusVO for each entry of
 * monthplan, and rebuilds the parameter list.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

@SuppressWarnings("unchecked")
public class SalesMonthPlanVO {

    private String monthPlanId;
    /**
     * Both times stay as the server's strings; no date parsing is done here.
     */
    private String currentTime;
    private String historyTime;
    private String amount;
    private String newBillAmount;
    private String oldBillAmount;
    private String salesCount;
    private String updateTime;
    /**
     * isNew and status are raw strings from the keys isnew and status; this class does not
     * interpret them.
     */
    private String isNew;
    private String status;
    /**
     * Both lists start empty, so the getters return a list unless a setter was given null.
     */
    private List<MonthPlanCusVO> monthPlanList = new ArrayList<MonthPlanCusVO>();
    private List<ParamItem> paramItemList = new ArrayList<ParamItem>();

    public SalesMonthPlanVO() {
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getHistoryTime() {
        return historyTime;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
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

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<MonthPlanCusVO> getMonthPlanList() {
        return monthPlanList;
    }

    public void setMonthPlanList(List<MonthPlanCusVO> monthPlanList) {
        this.monthPlanList = monthPlanList;
    }

    public List<ParamItem> getParamItemList() {
        return paramItemList;
    }

    public void setParamItemList(List<ParamItem> paramItemList) {
        this.paramItemList = paramItemList;
    }

    /**
     * A null map changes nothing. Otherwise every scalar field is overwritten, becoming null for a
     * missing key, and a non-String value throws ClassCastException.
     */
    public void setAttributes(Map<String, ? extends Object> map) {
        if (map != null) {
            this.currentTime = (String) map.get("currenttime");
            this.historyTime = (String) map.get("historytime");
            this.amount = (String) map.get("amount");
            this.newBillAmount = (String) map.get("newbillamount");
            this.oldBillAmount = (String) map.get("oldbillamount");
            this.salesCount = (String) map.get("salescount");
            this.updateTime = (String) map.get("updatetime");
            this.monthPlanId = (String) map.get("monthplanid");
            this.status = (String) map.get("status");
            this.isNew = (String) map.get("isnew");

            // The customer list is replaced rather than added to, so each call reflects only the
            // current map. The monthplan key must hold a list because it is iterated without a
            // null check, and an empty list gives no rows.
            monthPlanList = new ArrayList<MonthPlanCusVO>();
            List<Map> monthPlan = (List<Map>) map.get("monthplan");
            for (Map map1 : monthPlan) {

                // Each row parses its own customer fields and its own paramitemlist, kept apart
                // from this plan's parameters.
                MonthPlanCusVO cusVO = new MonthPlanCusVO();
                cusVO.setAttributes(map1);
                monthPlanList.add(cusVO);

            }

            // Also replaced on each call; an absent or empty paramitemlist leaves it empty.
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
