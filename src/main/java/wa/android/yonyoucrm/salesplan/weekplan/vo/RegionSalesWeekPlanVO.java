/*
 * Holds one region-level week sales plan: current, next-week and request plan times, an update
 * time, a money total and a count each paired with a display label, the regions in it, and
 * parameter items. setAttributes fills every field from a string-keyed map. It builds one RegionVO
 * per entry of the "region" list and one ParamItem per entry of "paramitemlist", calling each
 * object's own setAttributes. The getters and setters only read and replace fields, so callers
 * share the same list objects this VO holds.
 */
package wa.android.yonyoucrm.salesplan.weekplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

public class RegionSalesWeekPlanVO {
    /**
     * 当前计划时间
     */
    private String currentPlanTime;
    /**
     * 下周计划时间
     */
    private String nextWeekPlanTime;
    /**
     * 下周计划请求时间
     */
    private String nextWeekPlanRequestTime;
    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 周计划金额
     */
    private String money;
    /**
     * 周计划金额名称
     */
    private String moneyName;
    /**
     * 周计划数量
     */
    private String num;
    /**
     * 周计划数量名称
     */
    private String numName;

    /**
     * 区域列表
     */
    private List<RegionVO> regionList;

    /**
     * Parameter items built from the map's "paramitemlist" entries; after a non-null setAttributes
     * call it is always a new list, empty when that key is absent or empty.
     */
    private List<ParamItem> paramItemList;

    public String getCurrentPlanTime() {
        return currentPlanTime;
    }

    public void setCurrentPlanTime(String currentPlanTime) {
        this.currentPlanTime = currentPlanTime;
    }

    public String getNextWeekPlanTime() {
        return nextWeekPlanTime;
    }

    public void setNextWeekPlanTime(String nextWeekPlanTime) {
        this.nextWeekPlanTime = nextWeekPlanTime;
    }

    public String getNextWeekPlanRequestTime() {
        return nextWeekPlanRequestTime;
    }

    public void setNextWeekPlanRequestTime(String nextWeekPlanRequestTime) {
        this.nextWeekPlanRequestTime = nextWeekPlanRequestTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoneyName() {
        return moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNumName() {
        return numName;
    }

    public void setNumName(String numName) {
        this.numName = numName;
    }

    public List<RegionVO> getRegionList() {
        return regionList;
    }

    public void setRegionList(List<RegionVO> regionList) {
        this.regionList = regionList;
    }

    public List<ParamItem> getParamItemList() {
        return paramItemList;
    }

    public void setParamItemList(List<ParamItem> paramItemList) {
        this.paramItemList = paramItemList;
    }

    /**
     * Does nothing on a null map, leaving all fields as they were. Each value is cast to String,
     * so a present value of another type throws ClassCastException. The plan-time keys use camel
     * case but the update key is "updatetime", and the label keys are lower case, as in
     * "moneyname".
     */
    public void setAttributes(Map<String, ? extends Object> map) {
        if (map != null) {
            this.currentPlanTime = (String) map.get("currentPlanTime");
            this.nextWeekPlanTime = (String) map.get("nextWeekPlanTime");
            this.nextWeekPlanRequestTime = (String) map.get("nextWeekPlanRequestTime");
            this.updateTime = (String) map.get("updatetime");
            this.money = (String) map.get("money");
            this.moneyName = (String) map.get("moneyname");
            this.num = (String) map.get("num");
            this.numName = (String) map.get("numname");
            // The region list is replaced rather than appended to. It is iterated without a null
            // check, so the map must carry a "region" list; an empty one yields an empty
            // regionList.
            regionList = new ArrayList<RegionVO>();
            List<Map> list = (List<Map>) map.get("region");
            for (Map m : list) {
                RegionVO regionVO = new RegionVO();
                regionVO.setAttributes(m);
                regionList.add(regionVO);
            }
            // paramItemList is reset before the size check, so a map without parameters clears
            // earlier items instead of keeping them.
            paramItemList = new ArrayList<ParamItem>();
            List<Map> params = (List<Map>) map.get("paramitemlist");
            if (params != null && params.size() > 0) {
                for (Map m : params) {
                    ParamItem param = new ParamItem();
                    param.setAttributes(m);
                    paramItemList.add(param);
                }
            }
        }
    }
}
