package wa.android.crm.action.activity;

import android.content.Intent;
import android.os.Bundle;

import wa.android.crm.action.ActionDetailProvider;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.object.data.RelateShowItem;

/**
 * An action's detail, read through ActionDetailProvider. From the action list it has the list's
 * extras; from a customer's action tab ("isRelatedItem") the action type comes as one name and the
 * record is the action leg item's last "id" parameter.
 */
public class NewActionDetailActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		Intent intent = getIntent();
		parseIntent(intent);
		if (intent.getBooleanExtra("isRelatedItem", false)) {
			objectid = relatedId((RelateShowItem) intent.getSerializableExtra("item"));
			actionType = new String[] { intent.getStringExtra("actiontype"), "getActionRelateObjectList" };
		}
		titleText.setText(titleStr);
		handler = createDetailHandler();
		progressDlg.show();
		new ActionDetailProvider(this, handler, actionType, objectType).getCFDetail(objectid, listf, isFunl);
	}
}
