/*
 * Holds a list of month-plan history entries and the shared display parameters. setAttributes
 * rebuilds both lists from a server map and hands each history entry map to
 * MonthPlanHistoryVO.setAttributes.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;

public class MonthPlanHistoryListVO {

    private List<MonthPlanHistoryVO> monthPlanHistoryList = new ArrayList<MonthPlanHistoryVO>();
    private List<ParamItem> paramItemList = new ArrayList<ParamItem>();

    public List<MonthPlanHistoryVO> getMonthPlanHistoryList() {
        return monthPlanHistoryList;
    }

    public void setMonthPlanHistoryList(List<MonthPlanHistoryVO> monthPlanHistoryList) {
        this.monthPlanHistoryList = monthPlanHistoryList;
    }

    public List<ParamItem> getParamItemList() {
        return paramItemList;
    }

    public void setParamItemList(List<ParamItem> paramItemList) {
        this.paramItemList = paramItemList;
    }

    /**
     * Both lists are replaced with new ones on each call, so repeated calls do not pile up items;
     * a null map leaves both lists as they were.
     */
    public void setAttributes(Map<String, ? extends Object> map) {
        if (map != null) {
            monthPlanHistoryList = new ArrayList<MonthPlanHistoryVO>();
            // Requires monthplanhistory to hold a list, since the loop reads it without a null
            // check, whereas paramitemlist may be absent or empty.
            List<Map> monthPlan = (List<Map>) map.get("monthplanhistory");
            for (Map map1 : monthPlan) {
                MonthPlanHistoryVO historyVO = new MonthPlanHistoryVO();
                historyVO.setAttributes(map1);
                monthPlanHistoryList.add(historyVO);
            }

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
