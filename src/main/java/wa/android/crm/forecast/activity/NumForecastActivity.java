package wa.android.crm.forecast.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 数量预测 (CA212030), titled with its function.
 */
public class NumForecastActivity extends TitleOnlyActivity {
}
