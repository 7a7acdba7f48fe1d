package wa.android.crm.forecast.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 成功率预测 (CA212010), titled with its function.
 */
public class SucessForecastActivity extends TitleOnlyActivity {
}
