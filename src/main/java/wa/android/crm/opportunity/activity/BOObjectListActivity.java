package wa.android.crm.opportunity.activity;

import wa.android.crm.object.activity.MajorObjectListActivity;

/**
 * The opportunity list: the object list of type 4.
 */
public class BOObjectListActivity extends MajorObjectListActivity {
}
