package wa.android.crm.serviceorder.activity;

import android.os.Bundle;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * A service order's detail, opened from the service order list with its id, detail and related-list actions and function.
 */
public class ServiceOrderDetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDetail();
	}
}
