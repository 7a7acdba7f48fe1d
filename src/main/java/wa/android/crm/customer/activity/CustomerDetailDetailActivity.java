package wa.android.crm.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import wa.android.crm.commonform.activity.CFDetailActivity;

/**
 * All of a customer's detail, as its detail page already holds it ("cusdetail"). Going back returns
 * 332 with "backdata" {showformdata}, which the detail page shows in its header.
 */
public class CustomerDetailDetailActivity extends CFDetailActivity {

	private Map<?, ?> cusdetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		parseIntent(getIntent());
		titleText.setText(titleStr);
		cusdetail = (Map<?, ?>) getIntent().getSerializableExtra("cusdetail");
		if (cusdetail != null) {
			updateUI(cusdetail);
		} else {
			showNoDataView();
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		HashMap<String, Object> backdata = new HashMap<String, Object>();
		if (cusdetail != null) {
			backdata.put("showformdata", cusdetail.get("showformdata"));
		}
		setResult(332, new Intent().putExtra("backdata", backdata));
		finish();
	}
}
