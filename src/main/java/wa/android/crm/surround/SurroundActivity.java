package wa.android.crm.surround;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 周边 (M05), titled with its function.
 */
public class SurroundActivity extends TitleOnlyActivity {
}
