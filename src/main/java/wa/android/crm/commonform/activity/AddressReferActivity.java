package wa.android.crm.commonform.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.commonform.data.AddressListVO;
import wa.android.crm.commonform.data.AddressVO;
import wa.android.crm.object.activity.ListPickerActivity;

/**
 * Picks one address of the list handed over as the global "addresslist", titled "titlename";
 * answers 1 with the caller's "entrance" tag and the "address".
 */
public class AddressReferActivity extends ListPickerActivity {

	private List<AddressVO> addresses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getIntent().getStringExtra("titlename"));
		super.onCreate(savedInstanceState);
		addresses = ((AddressListVO) getGlobalVariable("addresslist")).getAddresslist();
		List<String> rows = new ArrayList<String>();
		for (AddressVO address : addresses) {
			rows.add(address.getName());
		}
		setRows(rows, false, new ArrayList<Integer>());
	}

	@Override
	protected int picked(List<Integer> positions, Intent data) {
		data.putExtra("entrance", getIntent().getStringExtra("entrance"));
		data.putExtra("address", addresses.get(positions.get(0)));
		return 1;
	}
}
