/*
 * Represents one entry of a week plan history: id, name, money, time, count, parameter items and a
 * selection flag. setAttributes copies the string values and parameter items from a map. The
 * selection flag is changed only through setSelected.
 */
package wa.android.yonyoucrm.salesplan.weekplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

/**
 * 周计划历史
 */
public class WeekPlanHistoryVO {

    /**
     * 周计划id
     */
    private String weekplanid;
    /**
     * 周计划名称
     */
    private String weekplanname;
    /**
     * 周计划金额
     */
    private String money;

    /**
     * 周计划时间
     */
    private String time;
    /**
     * 周计划拜访数
     */
    private String num;
    /**
     * 是否选中
     */
    private boolean isSelected;

    /**
     * Null until setAttributes sees a non-empty "paramitemlist" or the setter is called.
     */
    private List<ParamItem> paramitemlist;

    public String getWeekplanid() {
        return weekplanid;
    }

    public void setWeekplanid(String weekplanid) {
        this.weekplanid = weekplanid;
    }

    public String getWeekplanname() {
        return weekplanname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeekplanname(String weekplanname) {
        this.weekplanname = weekplanname;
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

    /**
     * Not set by setAttributes; a new instance starts false, the boolean default.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<ParamItem> getParamitemlist() {
        return paramitemlist;
    }

    public void setParamitemlist(List<ParamItem> paramitemlist) {
        this.paramitemlist = paramitemlist;
    }

    public void setAttributes(Map m){
        if (m!=null){
            this.weekplanid = (String) m.get("weekplanid");
            this.weekplanname = (String) m.get("weekplanname");
            this.money = (String) m.get("money");
            this.time = (String) m.get("time");
            this.num = (String) m.get("num");

            List<Map> params = (List<Map>) m.get("paramitemlist");
            // The list is created only when at least one parameter exists. An absent or empty key
            // therefore leaves the previous list, or null on a fresh object, unlike
            // SalesWeekPlanVO, which always builds a new list.
            if (params != null && params.size() > 0) {
                paramitemlist = new ArrayList<ParamItem>();
                for (Map node : params) {
                    ParamItem param = new ParamItem();
                    param.setAttributes(node);
                    paramitemlist.add(param);
                }
            }
        }
    }
}
