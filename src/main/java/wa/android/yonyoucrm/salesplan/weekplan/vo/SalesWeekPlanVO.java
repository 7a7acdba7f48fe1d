/*
 * Holds a week plan's id, its status and an isnew flag string, along with a list of
 * SalesWeekPlanCusVO entries and parameter items. setAttributes reads them from a map, passing
 * each "weekplan" entry to SalesWeekPlanCusVO.setAttributes and each "paramitemlist" entry to
 * ParamItem.setAttributes.
 */
package wa.android.yonyoucrm.salesplan.weekplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

public class SalesWeekPlanVO {

    /**
     * Kept as the raw string read from the "isnew" key; nothing here parses it.
     */
    private String isnew;
    /**
     * 周计划id
     */
    private String weekplanid;
    /**
     * 状态
     */
    private String status;
    /**
     * 周计划列表
     */
    private List<SalesWeekPlanCusVO> weekplanlist;

    /**
     * 参数列表
     */
    private List<ParamItem> paramitemlist;

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getWeekplanid() {
        return weekplanid;
    }

    public void setWeekplanid(String weekplanid) {
        this.weekplanid = weekplanid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<SalesWeekPlanCusVO> getWeekplanlist() {
        return weekplanlist;
    }

    public void setWeekplanlist(List<SalesWeekPlanCusVO> weekplanlist) {
        this.weekplanlist = weekplanlist;
    }

    public List<ParamItem> getParamitemlist() {
        return paramitemlist;
    }

    public void setParamitemlist(List<ParamItem> paramitemlist) {
        this.paramitemlist = paramitemlist;
    }

    /**
     * On a null map nothing changes. Every non-null call replaces both lists with new ones.
     * "weekplan" is iterated without a null check, so it must be present, while a missing or empty
     * "paramitemlist" just leaves an empty list. Each scalar is cast to String, so a value of
     * another type throws ClassCastException.
     */
    public void setAttributes(Map<String, ? extends Object> map) {
        if (map != null) {
            this.weekplanid = (String) map.get("weekplanid");
            this.status = (String) map.get("status");
            this.isnew = (String) map.get("isnew");
            weekplanlist = new ArrayList<SalesWeekPlanCusVO>();
            List<Map> list = (List<Map>) map.get("weekplan");
            for (Map m : list) {
                SalesWeekPlanCusVO salesWeekPlanCusVO = new SalesWeekPlanCusVO();
                salesWeekPlanCusVO.setAttributes(m);
                weekplanlist.add(salesWeekPlanCusVO);
            }
            paramitemlist = new ArrayList<ParamItem>();
            List<Map> params = (List<Map>) map.get("paramitemlist");
            if (params != null && params.size() > 0) {
                for (Map m : params) {
                    ParamItem param = new ParamItem();
                    param.setAttributes(m);
                    paramitemlist.add(param);
                }
            }
        }
    }
}
