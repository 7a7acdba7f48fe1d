/*
 * Holds one customer's month-plan row: plan and customer ids, name, money, quantity, status, edit
 * flag and extra display parameters. setAttributes copies these from a server map whose values
 * must be strings, and turns each entry of its paramitemlist into a ParamItem.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

@SuppressWarnings("unchecked")
public class MonthPlanCusVO {

    private String customerMonthPlanId;
    private String billPlanId;
    private String salesPlanId;
    private String customerId;
    private String customerName;
    /**
     * Money and quantity stay as the server's strings; nothing here parses or checks them as
     * numbers.
     */
    private String money;
    private String num;
    private String status;
    /**
     * Raw flag string from the key isedit; this class does not check its values.
     */
    private String isEdit;
    /**
     * Starts as an empty list, so getParamItemList returns a list unless setParamItemList was
     * given null.
     */
    private List<ParamItem> paramItemList = new ArrayList<ParamItem>();

    public MonthPlanCusVO() {
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMonthPlanId() {
        return customerMonthPlanId;
    }

    public void setCustomerMonthPlanId(String customerMonthPlanId) {
        this.customerMonthPlanId = customerMonthPlanId;
    }

    public String getBillPlanId() {
        return billPlanId;
    }

    public void setBillPlanId(String billPlanId) {
        this.billPlanId = billPlanId;
    }

    public String getSalesPlanId() {
        return salesPlanId;
    }

    public void setSalesPlanId(String salesPlanId) {
        this.salesPlanId = salesPlanId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }

    public List<ParamItem> getParamItemList() {
        return paramItemList;
    }

    public void setParamItemList(List<ParamItem> paramItemList) {
        this.paramItemList = paramItemList;
    }

    /**
     * A null map leaves every field unchanged. Otherwise each field is overwritten and becomes
     * null when its key is missing, and a value of any non-String type throws ClassCastException.
     */
    public void setAttributes(Map map){
        if (map != null){
            this.customerId = (String) map.get("customerid");
            this.customerName = (String) map.get("customername");
            this.customerMonthPlanId = (String) map.get("customermonthplanid");
            this.billPlanId = (String) map.get("billplanid");
            this.salesPlanId = (String) map.get("salesplanid");
            this.money = (String) map.get("money");
            this.num = (String) map.get("num");
            // The status field is read from the key planstatus, not status.
            this.status = (String) map.get("planstatus");
            this.isEdit = (String) map.get("isedit");

            // Parsed items are added to the list already held; nothing clears it first, and an
            // absent or empty paramitemlist adds nothing.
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
