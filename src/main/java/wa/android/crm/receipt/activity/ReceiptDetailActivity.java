package wa.android.crm.receipt.activity;

import android.os.Bundle;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * A receipt's detail, opened from the receipt list with its id, detail and related-list actions and function.
 */
public class ReceiptDetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDetail();
	}
}
