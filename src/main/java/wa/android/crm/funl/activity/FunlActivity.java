package wa.android.crm.funl.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 销售漏斗 (CA211040), titled with its function.
 */
public class FunlActivity extends TitleOnlyActivity {
}
