package wa.android.yonyoucrm.activity;

import android.os.Bundle;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * An assist order's detail, opened from the assist order list with its id, detail and related-list actions and function.
 */
public class AssistOrderDetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDetail();
	}
}
