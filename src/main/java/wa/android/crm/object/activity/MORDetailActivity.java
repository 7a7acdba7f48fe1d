package wa.android.crm.object.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * The detail of a record related to a customer (a lead, opportunity, contact or equipment row of its
 * detail page): the row's item names the record by its "id" parameter and carries its function.
 */
public class MORDetailActivity extends CFDetailActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		Intent intent = getIntent();
		RelateShowItem item = (RelateShowItem) intent.getSerializableExtra("item");
		titleStr = intent.getStringExtra("title");
		objectType = intent.getStringExtra("nexttype");
		objectid = relatedId(item);
		listf = new ArrayList<FunInfoVO>(item.getFuninfo());
		actionType = new String[] { "getCustomerRelatedObjectDetail", null };
		requestDetail();
	}
}
