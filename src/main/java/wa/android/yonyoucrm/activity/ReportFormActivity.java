package wa.android.yonyoucrm.activity;

/**
 * 报表 (codes containing RF), titled with its function.
 */
public class ReportFormActivity extends TitleOnlyActivity {
}
