package wa.android.crm.contact.activity;

import android.os.Bundle;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * A contact's detail, opened from the contact list with its id, detail and related-list actions and function.
 */
public class ContactDetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDetail();
	}
}
