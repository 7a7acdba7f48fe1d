package wa.android.crm.inquire.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 存量查询 (M07), titled with its function.
 */
public class InvListActivity extends TitleOnlyActivity {
}
