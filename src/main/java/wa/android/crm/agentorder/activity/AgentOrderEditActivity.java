package wa.android.crm.agentorder.activity;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * A new agent order. Only started by the code, with nothing that describes its content: its title and a way back.
 */
public class AgentOrderEditActivity extends TitleOnlyActivity {

	public AgentOrderEditActivity() {
		super(R.string.agentorder_edit_title);
	}
}
