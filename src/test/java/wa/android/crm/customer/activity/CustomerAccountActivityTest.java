/*
 * Drives the account-opening flow of a customer page against the test server. The page's more menu
 * starts the account form, and the form's type field starts the type list. Each screen's result is
 * handed back by hand with receiveResult, because Robolectric only records started activities.
 * Each test begins with CUS002 opened through CustomerDetailActivityTest.open and user U0001
 * stored, and tearDown drains the main looper before stopping the server. The tests cover a
 * successful submit, a refused submit, picture picks and paging of the type list.
 */
package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.customer.data.BaseCustomTypeVO;
import wa.android.nc631.message.view.YYAttachmentListView;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.WALoadListView;

/** Opening a customer's account from its page's more menu, with the type picked from the type list. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAccountActivityTest {

	private CrmServer server;
	private CustomerDetailActivity page;
	/**
	 * Set by openAccount so a test can later hand the form's result back to the page under the
	 * request the page sent.
	 */
	private Intent accountIntent;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
		page = CustomerDetailActivityTest.open("CUS002");
	}

	@After
	public void tearDown() {
		// lets ButterKnife's click debouncing take clicks again
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** More menu, "客户开户": the account form the page opens. */
	private CustomerAccountActivity openAccount() throws Exception {
		page.findViewById(R.id.more_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.tip_lsit);
		assertEquals("客户开户", CustomerDetailActivityTest.texts(menu.getAdapter().getView(0, null, menu)).get(0));
		menu.performItemClick(null, 0, 0);
		// The menu click does not start the form at once, so the test waits until the page has
		// recorded the start.
		TestServer.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		accountIntent = shadowOf(page).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CustomerAccountActivity.class, accountIntent).setup().get();
	}

	/** Picks a type in the type list the form opens: searches, then takes the first row. */
	private void pickType(CustomerAccountActivity account, String search) throws Exception {
		account.findViewById(R.id.cus_account_type).performClick();
		Intent typesIntent = shadowOf(account).getNextStartedActivityForResult().intent;
		CustomerTypeListActivity types = Robolectric.buildActivity(CustomerTypeListActivity.class, typesIntent).setup().get();
		WALoadListView list = (WALoadListView) types.findViewById(R.id.custype_listview);
		// The first page holds 26 types, and the search is run only after that page has arrived.
		TestServer.await(() -> list.getAdapter().getCount() == 26);
		EditText edit = (EditText) types.findViewById(R.id.staffsearch_editText);
		edit.setText(search);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The search narrows the list to two rows, and position 1 is the row clicked.
		TestServer.await(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		// 33 is the code the type list sets on a pick. The same code and intent go back to the
		// form through receiveResult, as the platform would return them.
		assertEquals(33, shadowOf(types).getResultCode());
		Intent picked = shadowOf(types).getResultIntent();
		// The picked type's name is the search text plus 客户, so 制造业 gives 制造业客户.
		assertEquals(search + "客户", ((BaseCustomTypeVO) picked.getSerializableExtra("custype")).getName());
		shadowOf(account).receiveResult(typesIntent, 33, picked);
	}

	private void input(CustomerAccountActivity account, String taxcode) {
		EditListViewAdapter inputs = (EditListViewAdapter) ((ListView) account.findViewById(R.id.edit_list)).getAdapter();
		// The first input holder of the form is the tax code field.
		inputs.getViewHolders().get(0).editText.setText(taxcode);
	}

	@Test
	public void opensTheAccountAndTheCustomerTurnsOfficial() throws Exception {
		CustomerAccountActivity account = openAccount();
		assertTrue(CustomerDetailActivityTest.texts(account.findViewById(R.id.show_list)).contains("上海东方贸易有限公司"));
		pickType(account, "制造业");
		input(account, "91440300MA5TEST01");
		// The title bar's right button submits the form.
		account.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		TestServer.await(account::isFinishing);
		Map<String, Object> customer = server.find("Customer", "id", "CUS002");
		assertEquals("Y", customer.get("misoffical"));
		assertEquals("制造业客户", customer.get("typename"));
		assertEquals("91440300MA5TEST01", customer.get("taxcode"));
		assertEquals(1, shadowOf(account).getResultCode());

		// Once result 1 reaches the page, its menu no longer offers 客户开户.
		shadowOf(page).receiveResult(accountIntent, 1, shadowOf(account).getResultIntent());
		page.findViewById(R.id.more_menu).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tip_lsit);
		assertFalse(CustomerDetailActivityTest.texts(menu).contains("客户开户"));
	}

	@Test
	public void aMissingRequiredInputIsRefused() throws Exception {
		CustomerAccountActivity account = openAccount();
		pickType(account, "零售业");
		account.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With the tax code left empty, submitting shows the toast, keeps the form open, leaves no
		// progress dialog showing and leaves the customer at N.
		assertEquals("税号必须填写", ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals("N", server.find("Customer", "id", "CUS002").get("misoffical"));
	}

	/** A gallery pick: the spinner it shows must end, whatever becomes of the picture. */
	private static void pick(CustomerAccountActivity account, Uri uri) throws Exception {
		// Delivers the gallery result straight to the form: request code 10, RESULT_OK and the
		// picture's uri as data.
		account.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(uri));
		TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void picturesJoinUpToTenAndAPickThatCannotBeReadIsLetGo() throws Exception {
		CustomerAccountActivity account = openAccount();
		File pic = new File(account.getCacheDir(), "a.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// An 8 by 8 bitmap saved as JPEG gives a picture file that can be read.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Eleven picks of the same file leave ten pictures, so the list stops at ten.
		for (int i = 0; i < 11; i++) {
			pick(account, Uri.fromFile(pic));
		}
		assertEquals(10, ((YYAttachmentListView) account.findViewById(R.id.account_attachment)).getPics().size());
		// A file uri whose file does not exist must also end the spinner without closing the form.
		pick(account, Uri.fromFile(new File(account.getCacheDir(), "gone.jpg")));
		// the media store holds no such picture, so its query finds no row
		pick(account, Uri.parse("content://media/external/images/media/1"));
		assertFalse(account.isFinishing());
	}

	@Test
	public void theTypeListPagesOn() throws Exception {
		CustomerAccountActivity account = openAccount();
		account.findViewById(R.id.cus_account_type).performClick();
		Intent typesIntent = shadowOf(account).getNextStartedActivityForResult().intent;
		CustomerTypeListActivity types = Robolectric.buildActivity(CustomerTypeListActivity.class, typesIntent).setup().get();
		WALoadListView list = (WALoadListView) types.findViewById(R.id.custype_listview);
		TestServer.await(() -> list.getAdapter().getCount() == 26);
		// Selecting row 25, the last row of the first page, and then dragging up from y 600 to y
		// 100 brings in the next page. That page adds three rows, for 29 in all.
		list.setSelection(25);
		shadowOf(Looper.getMainLooper()).idle();
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 600, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
		TestServer.await(() -> list.getAdapter().getCount() == 29);
	}
}
