/*
 * Checks the phone-contact picker against a contacts provider filled with six phone rows that
 * belong to five contacts. setUp grants the read permission, registers the provider under the
 * contacts authority, adds the rows, builds the activity and drains the main looper, so each test
 * starts with the list already loaded. The tests read the list's laid-out children, click a row
 * and read the returned result, and tap the side letter list to see which row gets selected.
 */
package wa.android.crm.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.PhoneContactsProvider;
import wa.android.libs.cardscan.ParcelableMap;
import wa.android.yonyoucrm.R;

/**
 * The 1000dp screen height lets all five rows be laid out at once, which getChildAt in text relies
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PhoneContactListActivityTest {

	private PhoneContactListActivity picker;
	private ListView list;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		PhoneContactsProvider contacts = Robolectric.setupContentProvider(PhoneContactsProvider.class,
				ContactsContract.AUTHORITY);
		// Contact c4 has two phone rows, with _id 9 and _id 4, so its shown number must come from
		// _id 4; the row labelled '#' is the one expected last.
		contacts.addRow(row("1", "c1", "王五", "13900000001", "WANG 王 WU 五", "W"));
		contacts.addRow(row("2", "c2", "陆七", "13900000002", "LU 陆 QI 七", "L"));
		contacts.addRow(row("3", "c3", "110", "110", "110", "#"));
		contacts.addRow(row("9", "c4", "张三", "13700000009", "ZHANG 张 SAN 三", "Z"));
		contacts.addRow(row("4", "c4", "张三", "13900000004", "ZHANG 张 SAN 三", "Z"));
		contacts.addRow(row("5", "c5", "李四", "13900000005", "LI 李 SI 四", "L"));
		picker = Robolectric.buildActivity(PhoneContactListActivity.class).setup().get();
		// Loading finishes on the main looper, so the looper is drained before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) picker.findViewById(R.id.contact_list);
	}

	private static Map<String, String> row(String id, String contactId, String name, String number, String sortKey,
			String label) {
		Map<String, String> row = new HashMap<>();
		row.put("_id", id);
		row.put("contact_id", contactId);
		row.put("display_name", name);
		row.put("data1", number);
		row.put("sort_key", sortKey);
		row.put("phonebook_label", label);
		return row;
	}

	private String text(int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsThePhoneContactsByLetterWithTheNumberRowsLast() {
		assertEquals("通讯录", ((TextView) picker.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		// Six provider rows give five children because the two c4 rows fold into one.
		assertEquals(5, list.getChildCount());
		// Sort-key order inside a letter puts LI before LU, and the '#' row ends the list.
		String[] names = {"李四", "陆七", "王五", "张三", "110"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(i, R.id.name));
		}
		// one row per contact, with the number of its smallest _id
		assertEquals("13900000004", text(3, R.id.number));
		// the letter shows on the first row of each run only
		assertEquals("L", text(0, R.id.first_alpha));
		// Row 1 shares L with row 0, so it hides its letter; row 2 starts the W run and shows it.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.first_alpha).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.first_alpha).getVisibility());
	}

	@Test
	public void pickingAContactReturnsItsNameAndMobile() {
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ParcelableMap data = shadowOf(picker).getResultIntent().getParcelableExtra("data");
		assertEquals("张三", data.getmMap().get("name"));
		assertEquals("张三", data.getmMap().get("comp"));
		assertEquals("13900000004", data.getmMap().get("mobile"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void aLetterTapGoesToItsRunOrTheNearestIndexedLetter() {
		ListView alpha = (ListView) picker.findViewById(R.id.alpha_list);
		// Positions 0 to 25 are A to Z. Z opens its run at row 3. M and X have no rows, so M lands
		// on the L run at row 0 and X on the W run at row 2. A lands on row 0, and position 26
		// lands on the '110' row.
		int[][] tapAndRow = {{'Z' - 'A', 3}, {'M' - 'A', 0}, {'X' - 'A', 2}, {'A' - 'A', 0}, {26, 4}};
		for (int[] t : tapAndRow) {
			alpha.performItemClick(null, t[0], t[0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals((String) alpha.getAdapter().getItem(t[0]), t[1], list.getSelectedItemPosition());
		}
	}
}
