package wa.android.task.activity;

import wa.android.common.activity.BaseActivity;

/**
 * The task screens' base.
 */
public class BaseTaskActivity extends BaseActivity {
}
