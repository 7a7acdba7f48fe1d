package wa.android.crm.action.activity;

import android.os.Bundle;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * An action's detail, opened by the object list for a record just saved, with its id, detail and related-list actions and function.
 */
public class ActionDetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDetail();
	}
}
