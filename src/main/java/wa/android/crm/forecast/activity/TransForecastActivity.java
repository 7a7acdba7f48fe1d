package wa.android.crm.forecast.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 成交预测 (CA212020), titled with its function.
 */
public class TransForecastActivity extends TitleOnlyActivity {
}
