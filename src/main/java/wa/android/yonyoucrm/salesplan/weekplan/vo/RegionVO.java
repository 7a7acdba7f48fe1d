/*
 * Holds one region's week plan: its plan id, name, money and count as strings, plus parameter
 * items. setAttributes copies these from a map through the setters and turns each map in
 * "paramitemlist" into a ParamItem via ParamItem.setAttributes.
 */
package wa.android.yonyoucrm.salesplan.weekplan.vo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * 区域周计划
 */
public class RegionVO {
    /**
     * 周计划id
     */
    private String weekPlanId;
    /**
     * 区域名称
     */
    private String name;
    /**
     * 周支出金额
     */
    private String money;
    /**
     * 周拜访数
     */
    private String num;

    /**
     * Stays null until setAttributes finds a "paramitemlist" entry or setParamItemList is called.
     */
    private List<ParamItem> paramItemList;

    public String getWeekPlanId() {
        return weekPlanId;
    }

    public void setWeekPlanId(String weekPlanId) {
        this.weekPlanId = weekPlanId;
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

    public void setAttributes(Map map){
        if (map!=null){
            setWeekPlanId((String)map.get("weekplanid"));
            setName((String)map.get("name"));
            setMoney((String)map.get("money"));
            setNum((String)map.get("num"));
            // The list is typed as ParamItem, but its elements are cast to Map below. Generics are
            // erased, so the cast runs only per element and the entries must be maps. When the key
            // is missing, the field keeps its earlier value rather than being cleared.
            List<ParamItem> paramItemList = (List<ParamItem>) map.get("paramitemlist");
            if (paramItemList!=null) {
                this.paramItemList = new ArrayList<ParamItem>();
                Iterator iter = paramItemList.iterator();
                while (iter.hasNext()) {
                    Map map1 = (Map) iter.next();
                    ParamItem paramItem = new ParamItem();
                    paramItem.setAttributes(map1);
                    this.paramItemList.add(paramItem);
                }
            }
        }
    }
}
