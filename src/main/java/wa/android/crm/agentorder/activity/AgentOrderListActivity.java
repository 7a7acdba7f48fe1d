package wa.android.crm.agentorder.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 代理商订单 (M06), titled with its function.
 */
public class AgentOrderListActivity extends TitleOnlyActivity {
}
