/*
 * Lists the body lines of one record: the intent's "childlist" gives the lines and "titleStr" the
 * title. Each line's rows become one group, added to the panel in list order.
 */
package wa.android.libs.viewcf.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.activity.ViewCFUtil;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.groupview.WAPanelView;
import wa.android.yonyoucrm.R;

/**
 * The body lines of a detail ("childlist"), one group of rows each, titled "titleStr".
 */
public class CFDetailChildDetailActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cf_child_detail);
		// A title resource is set first and then replaced at once by the title from the intent.
		setCommonTitle(R.string.attachment_list_title);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(getIntent().getStringExtra("titleStr"));
		WAPanelView content = (WAPanelView) findViewById(R.id.cf_child_content);
		// Callers must pass "childlist" as a list of ChildRowVO; without it the loop throws
		// NullPointerException.
		for (ChildRowVO child : (List<ChildRowVO>) getIntent().getSerializableExtra("childlist")) {
			content.addGroup(ViewCFUtil.createGroup(this, child.getRow(), null));
		}
	}
}
