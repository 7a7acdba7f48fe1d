/*
 * Shows the enum texts as rows, with the values already marked selected checked in advance. On a
 * pick, it rewrites every value's selected flag from the picked positions and returns only the
 * values now selected.
 */
package wa.android.crm.commonform.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.object.activity.ListPickerActivity;
import wa.android.libs.commonform.data.EnumValueVO;

/**
 * Picks values of an enum list ("enumlist", one or several by "ismultiselected") and answers 102
 * with the "filterid" and the picked values ("backeddata").
 */
public class CFComboActivity extends ListPickerActivity {

	private List<EnumValueVO> enumlist;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "enumlist" extra must be present, because the loop below reads it without a null
		// check.
		enumlist = (List<EnumValueVO>) getIntent().getSerializableExtra("enumlist");
		List<String> rows = new ArrayList<String>();
		List<Integer> checked = new ArrayList<Integer>();
		for (EnumValueVO value : enumlist) {
			if (value.isIsselect()) {
				// The index is read before the row is added, so it is the position this row will
				// get; for example, after two rows the third value is checked as 2.
				checked.add(rows.size());
			}
			rows.add(value.getText());
		}
		setRows(rows, getIntent().getBooleanExtra("ismultiselected", false), checked);
	}

	@Override
	protected int picked(List<Integer> positions, Intent data) {
		ArrayList<EnumValueVO> picked = new ArrayList<EnumValueVO>();
		for (EnumValueVO value : enumlist) {
			// Flags are rewritten from the positions, so values the user unchecked lose their
			// flag; for example, positions {0, 2} over three values select the first and third and
			// clear the second.
			value.setIsselect(positions.contains(enumlist.indexOf(value)));
			if (value.isIsselect()) {
				picked.add(value);
			}
		}
		data.putExtra("filterid", getIntent().getStringExtra("filterid"));
		data.putExtra("backeddata", picked);
		return 102;
	}
}
