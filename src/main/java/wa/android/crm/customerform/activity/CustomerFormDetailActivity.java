package wa.android.crm.customerform.activity;

import android.os.Bundle;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * A custom form's (or wide form's) detail, opened from its list with its id, detail and related-list actions and function.
 */
public class CustomerFormDetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDetail();
	}
}
