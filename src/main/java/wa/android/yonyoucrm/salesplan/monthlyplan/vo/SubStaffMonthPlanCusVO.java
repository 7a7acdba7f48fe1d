/*
 * Holds one subordinate's entry within a month plan: the plan id, separate ids for the amount and
 * count records, a name, money, quantity and extra parameters. setAttributes fills these from a
 * server map.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

@SuppressWarnings("unchecked")
public class SubStaffMonthPlanCusVO {
    private String monthPlanId;
    /**
     * Amount and count each carry their own id, apart from monthPlanId.
     */
    private String salesAmountId;
    private String salesCountId;
    private String name;
    /**
     * Money and num stay as the server's strings; nothing here parses them.
     */
    private String money;
    private String num;
    private List<ParamItem> paramItemList = new ArrayList<ParamItem>();

    public SubStaffMonthPlanCusVO() {
    }

    public String getMonthPlanId() {
        return monthPlanId;
    }

    public void setMonthPlanId(String monthPlanId) {
        this.monthPlanId = monthPlanId;
    }

    public String getSalesAmountId() {
        return salesAmountId;
    }

    public void setSalesAmountId(String salesAmountId) {
        this.salesAmountId = salesAmountId;
    }

    public String getSalesCountId() {
        return salesCountId;
    }

    public void setSalesCountId(String salesCountId) {
        this.salesCountId = salesCountId;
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

    public List<ParamItem> getParamItemList() {
        return paramItemList;
    }

    public void setParamItemList(List<ParamItem> paramItemList) {
        this.paramItemList = paramItemList;
    }


    /**
     * A null map changes nothing. Otherwise each field is overwritten from its lower-case key and
     * becomes null when the key is missing, and a non-String value throws ClassCastException.
     */
    public void setAttributes(Map map){
        if (map != null){
            this.monthPlanId = (String) map.get("monthplanid");
            this.salesAmountId = (String) map.get("salesamountid");
            this.salesCountId = (String) map.get("salescountid");
            this.name = (String) map.get("name");
            this.money = (String) map.get("money");
            this.num = (String) map.get("num");

            // Parsed items are added to the list already held instead of a new one, and an absent
            // or empty paramitemlist adds nothing.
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
