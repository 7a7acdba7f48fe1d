package wa.android.crm.miniemail.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 微邮 (M08), titled with extra title.
 */
public class MiniEmailListActivity extends TitleOnlyActivity {
}
