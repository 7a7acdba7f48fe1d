package wa.android.crm.object.activity;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * Picks records to relate to a record. Only started by the code, with nothing that describes its content: its title and a way back.
 */
public class RelateSelectObjList extends TitleOnlyActivity {

	public RelateSelectObjList() {
		super(R.string.relate_select_title);
	}
}
