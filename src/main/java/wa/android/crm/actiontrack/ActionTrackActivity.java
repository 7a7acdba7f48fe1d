package wa.android.crm.actiontrack;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 行动轨迹 (M04), titled with its function.
 */
public class ActionTrackActivity extends TitleOnlyActivity {
}
