package wa.android.crm.opportunity.activity;

import android.os.Bundle;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * A business opportunity's detail, opened from the opportunity list with its id, detail and related-list actions and function.
 */
public class BODetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDetail();
	}
}
