/*
 * Exercises the service order form against the test server. It covers a required-field check,
 * create, edit, local drafts, byte-length limits on text, delete, and the photo field with its
 * camera, gallery and picture grid, along with the detail screen the list opens. open builds the
 * two-action template intent the object list sends and waits until the form has laid out its
 * header groups; the helpers then reach fields by item key in the first header group. Server rows
 * are maps, so a test that holds a row sees the form's saves in it directly.
 */
package wa.android.crm.serviceorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import crmserver.CrmServer;
import host.MediaStoreProvider;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.view.CFPhotoView;
import wa.android.crm.customer.activity.MarketPhotoActivity;
import wa.android.libs.cache.activity.CacheDataActivity;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.view.NameValueView;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class ServiceOrderNewFormActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent the object list sends for a new or an edited service order. */
	private ServiceOrderNewFormActivity open(String id) throws Exception {
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setFuncode("CA333014");
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO ta = new TemplateActionVO();
		ta.setActionType("getTemplate");
		ta.setObjecttype("ServiceOrder");
		ta.setFunInfo(funInfo);
		templatevo.addAction(ta);
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(funInfo);
		ia.setId(id);
		// The second action loads the initial data. With an empty id the form is a new record;
		// otherwise the stored record is loaded, and isedit follows the same test.
		ia.setActionType("getSeviceOrderInitData");
		templatevo.addAction(ia);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceOrderNewFormActivity.class);
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", "服务单");
		intent.putExtra("isedit", !id.isEmpty());
		intent.putExtra("objectType", "7");
		intent.putExtra("objectid", id);
		return await(Robolectric.buildActivity(ServiceOrderNewFormActivity.class, intent).setup().get());
	}

	private ServiceOrderNewFormActivity await(ServiceOrderNewFormActivity form) throws Exception {
		// The header groups exist only after the template reply is applied; the idle then runs
		// whatever the form posted while filling itself in.
		TestServer.await(() -> form(form).getHeaderGroupList().size() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	private static CommonFormLayout form(ServiceOrderNewFormActivity a) {
		return (CommonFormLayout) a.findViewById(R.id.cf_form);
	}

	private static EditText field(ServiceOrderNewFormActivity a, String key) {
		// Every field the tests touch lives in the first header group, and the text edit is found
		// inside the item's view.
		return (EditText) form(a).getHeaderGroupList().get(0).findViewByItemKey(key).findViewById(R.id.cfViewTextEdit);
	}

	private static Button button(ServiceOrderNewFormActivity a, int text) {
		CommonFormLayout form = form(a);
		// The action button is the form's last child. Checking its label makes sure the expected
		// button is pressed: temporary save on a new form, delete on an edited one.
		Button button = (Button) form.getChildAt(form.getChildCount() - 1);
		assertEquals(a.getString(text), button.getText().toString());
		return button;
	}

	private Map<String, Object> record(String name) {
		return server.find("ServiceOrder", "name", name);
	}

	@Test
	public void refusesAnEmptyRequiredFieldThenSavesANewRecord() throws Exception {
		ServiceOrderNewFormActivity a = open("");
		a.findViewById(R.id.cf_submit).performClick();
		// The empty name is caught on the device: the toast names the field and nothing reaches
		// the server.
		assertEquals("服务单名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.table("ServiceOrder").isEmpty());

		field(a, "name").setText("空调维修");
		field(a, "content").setText("更换压缩机");
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("更换压缩机", record("空调维修").get("content"));
		// The result handed back carries the id the server gave the new record.
		assertEquals(record("空调维修").get("id"), shadowOf(a).getResultIntent().getStringExtra("objectid"));
	}

	@Test
	public void editsTheSameRecord() throws Exception {
		Map<String, Object> r = new LinkedHashMap<>(Map.of("id", "SE100", "name", "旧名称", "content", "旧内容"));
		server.table("ServiceOrder").add(r);
		ServiceOrderNewFormActivity a = open("SE100");
		assertEquals("旧名称", field(a, "name").getText().toString());
		field(a, "name").setText("新名称");
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(a::isFinishing);
		// Still one row: the save updated SE100 instead of inserting, and r, that very row, shows
		// the new name.
		assertEquals(1, server.table("ServiceOrder").size());
		assertEquals("新名称", r.get("name"));
	}

	@Test
	public void aDraftIsListedWithTheLocalDraftsAndOpensAgainWithItsValues() throws Exception {
		ServiceOrderNewFormActivity a = open("");
		field(a, "name").setText("草稿服务单");
		button(a, R.string.tempsave).performClick();
		// Temporary save finishes the form at once without going to the server, and the draft is
		// kept on the device for CacheDataActivity to list.
		assertTrue(a.isFinishing());

		CacheDataActivity drafts = Robolectric.buildActivity(CacheDataActivity.class, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) drafts.findViewById(R.id.cache_data_list);
		assertEquals(1, list.getChildCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent reopen = shadowOf(drafts).getNextStartedActivity();
		ServiceOrderNewFormActivity b = Robolectric.buildActivity(ServiceOrderNewFormActivity.class, reopen).setup().get();
		assertEquals("草稿服务单", field(b, "name").getText().toString());
		// The reopened draft is filled from the draft alone; the server table stays empty.
		assertTrue(server.table("ServiceOrder").isEmpty());
	}

	@Test
	public void fieldsCutLongTextAtItsByteLengthAndKeepDateTimes() throws Exception {
		Map<String, Object> r = new LinkedHashMap<>(Map.of("id", "SE400", "name", "检修",
				"content", "一二三四五六七八九十十一", "servicetime", "2026-12-17 09:30:00"));
		server.table("ServiceOrder").add(r);
		ServiceOrderNewFormActivity a = open("SE400");
		// The long-text item is 20 bytes long: ten characters of two bytes each.
		assertEquals("一二三四五六七八九十", field(a, "content").getText().toString());
		// Two one-byte letters plus ten two-byte characters make 22 bytes. The field keeps 20, so
		// the last character is cut: 2 + 9 × 2 = 20.
		field(a, "content").setText("ab一二三四五六七八九十");
		assertEquals("ab一二三四五六七八九", field(a, "content").getText().toString());
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("ab一二三四五六七八九", r.get("content"));
		// The date-time value passes through the save unchanged.
		assertEquals("2026-12-17 09:30:00", r.get("servicetime"));
	}

	@Test
	public void deletesFromTheEditFormAfterTheConfirm() throws Exception {
		server.table("ServiceOrder").add(new LinkedHashMap<>(Map.of("id", "SE200", "name", "待删除")));
		ServiceOrderNewFormActivity a = open("SE200");
		button(a, R.string.delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The record is removed only after the confirm dialog's positive button is pressed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.await(a::isFinishing);
		assertNull(record("待删除"));
	}

	/** The camera stand-in: a picture written where the activity's camera request asked for it. */
	private static File shoot(Activity a) throws Exception {
		// The activity asks the camera to write a full picture to the file in EXTRA_OUTPUT. The
		// test writes a small JPEG there and returns RESULT_OK with no data, so the activity has
		// to read the file it named.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return shot;
	}

	private static String content(File file) throws Exception {
		// Base64 of the file's bytes, which is how the assertions compare it with an Attachment
		// row's zipcontent.
		return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
	}

	/** The picture grid that a click on the view opens, once it shows the given number of cells. */
	private static MarketPhotoActivity grid(Activity a, View view, int cells) throws Exception {
		view.performClick();
		MarketPhotoActivity grid = Robolectric.buildActivity(MarketPhotoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		GridView cellsView = (GridView) grid.findViewById(R.id.task_photo_grid);
		// The grid fills its adapter asynchronously. The expected count includes the add cell
		// where the screen shows one.
		TestServer.await(() -> cellsView.getAdapter().getCount() == cells);
		shadowOf(Looper.getMainLooper()).idle();
		return grid;
	}

	/** Back from the grid: the form gets its pictures. */
	private static void back(Activity a, MarketPhotoActivity grid) {
		grid.findViewById(R.id.titlePanel_backBtn).performClick();
		// The grid's result reaches the form only through this explicit hand-off.
		shadowOf(a).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
	}

	private static View cell(MarketPhotoActivity grid, int i, int id) {
		return ((GridView) grid.findViewById(R.id.task_photo_grid)).getChildAt(i).findViewById(id);
	}

	private static TextView count(ServiceOrderNewFormActivity a) {
		// The photo row's right-hand text shows how many pictures the field holds.
		return (TextView) form(a).getHeaderGroupList().get(0).findViewByItemKey("photos").findViewById(R.id.cf_view_right);
	}

	private List<Map<String, Object>> pictures(String name) {
		// The record keeps one file id in photos; its pictures are the Attachment rows that carry
		// that fileid.
		Object fileid = record(name).get("photos");
		return server.table("Attachment").stream().filter(p -> fileid.equals(p.get("fileid"))).collect(Collectors.toList());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoFieldsPicturesAreSavedShownOnTheDetailAndRemovedOnEdit() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ServiceOrderNewFormActivity a = open("");
		field(a, "name").setText("现场勘查");
		View photo = form(a).getHeaderGroupList().get(0).findViewByItemKey("photos").getChildAt(0);
		photo.performClick();
		// Choice 0 of the photo dialog is the camera, as the action check in shoot confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File first = shoot(a);
		assertEquals("1", count(a).getText().toString());
		// The second through the grid's add cell; camera files are named by the second.
		MarketPhotoActivity grid = grid(a, photo, 2);
		// Without the pause, both shots could fall in the same second, and the second file would
		// take the first one's name.
		Thread.sleep(1000);
		// Cell 1 is the add cell after the one picture.
		cell(grid, 1, R.id.image).performClick();
		File second = shoot(grid);
		back(a, grid);
		assertEquals("2", count(a).getText().toString());
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(a::isFinishing);
		// Both pictures are stored byte for byte, in the order they were taken.
		assertEquals(List.of(content(first), content(second)),
				pictures("现场勘查").stream().map(p -> p.get("zipcontent")).collect(Collectors.toList()));

		// The detail the service order list opens: its photo row counts the pictures and opens them.
		FunInfoVO fun = new FunInfoVO();
		fun.setFuncode("CA333014");
		ArrayList<FunInfoVO> funinfo = new ArrayList<>(List.of(fun));
		Intent fromList = new Intent(RuntimeEnvironment.getApplication(), ServiceOrderDetailActivity.class)
				.putExtra("isFunl", false).putExtra("funinfo", funinfo).putExtra("id", (String) record("现场勘查").get("id"))
				.putExtra("actiontype", new String[] { "getSeviceOrderDetail", "getServiceOrderRelateObjectList" })
				.putExtra("objectType", "7").putExtra("titleStr", "服务单").putExtra("name", "现场勘查");
		ServiceOrderDetailActivity detail = Robolectric.buildActivity(ServiceOrderDetailActivity.class, fromList).setup().get();
		ArrayList<View> title = new ArrayList<>();
		TestServer.await(() -> {
			detail.getWindow().getDecorView().findViewsWithText(title, "现场照片", View.FIND_VIEWS_WITH_TEXT);
			// The photo row's title text sits inside a NameValueView whose size view counts the
			// pictures. The poll repeats until the detail has loaded and shows 2.
			return !title.isEmpty() && "2".equals(((NameValueView) title.get(0).getParent()).getSizeTextView().getText().toString());
		});
		// The detail's grid shows only the two pictures, with no add cell.
		grid(detail, (View) title.get(0).getParent(), 2);

		// Edit: a stored picture's badge removes it, and the save leaves one.
		TestServer.await(() -> detail.findViewById(R.id.cf_detail_edit).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.cf_detail_edit).performClick();
		ServiceOrderNewFormActivity e = await(Robolectric.buildActivity(ServiceOrderNewFormActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get());
		// In the edit form, the grid shows the two stored pictures plus the add cell.
		grid = grid(e, form(e).getHeaderGroupList().get(0).findViewByItemKey("photos").getChildAt(0), 3);
		// The delete badge on the first stored picture removes it from the field.
		cell(grid, 0, R.id.image_del).performClick();
		back(e, grid);
		assertEquals("1", count(e).getText().toString());
		e.findViewById(R.id.cf_submit).performClick();
		TestServer.await(e::isFinishing);
		// The save drops the removed picture's Attachment row, leaving one.
		assertEquals(1, pictures("现场勘查").size());
	}

	@Test
	public void aPickedPictureWithNoFileGetsTheStoreFailedMessage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceOrderNewFormActivity a = open("");
		form(a).getHeaderGroupList().get(0).findViewByItemKey("photos").getChildAt(0).performClick();
		// Choice 1 is the gallery, which starts ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery's picture has no file behind it
		Uri picture = Uri.parse("content://host.gallery/images/1");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(List.of(MediaStore.Images.Media.DATA));
		// The DATA column is null, so there is no file path behind the picked picture.
		row.setResults(new Object[][] { { null } });
		shadowOf(a.getContentResolver()).setCursor(picture, row);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(a.getString(R.string.storePhotoFailed), ShadowToast.getTextOfLatestToast());
		// The cursor is closed even on this failure path.
		assertTrue(row.getCloseWasCalled());
	}

	@Test
	public void aPhotoFieldClickedWithNoNetworkStillOffersItsChoices() throws Exception {
		ServiceOrderNewFormActivity a = open("");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// A location fix is available but there is no active network, and the click must still
		// show the choice dialog.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		form(a).getHeaderGroupList().get(0).findViewByItemKey("photos").getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aPhotoFieldMadeFromItsItemAloneOpensItsPictures() throws Exception {
		ServiceOrderNewFormActivity a = open("");
		ElementDataVO item = new ElementDataVO();
		// The view is built from bare item attributes, not from a loaded template.
		item.setAttributes(Map.of("itemkey", "photos", "itemtype", "photo", "name", "现场照片"));
		CFPhotoView photo = new CFPhotoView(a, item);
		// With a value set, the click goes straight to the picture grid, for result.
		photo.setDefaultValue(null, "F1");
		photo.getChildAt(0).performClick();
		assertEquals(MarketPhotoActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void showsTheMessageOfARefusedSave() throws Exception {
		server.table("ServiceOrder").add(new LinkedHashMap<>(Map.of("id", "SE300", "name", "已删除")));
		ServiceOrderNewFormActivity a = open("SE300");
		// The row is removed after the form has loaded it, so the save reaches the server for a
		// record that no longer exists.
		server.table("ServiceOrder").clear();
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused save shows the refusal text as a toast and keeps the form open.
		assertFalse(a.isFinishing());
	}
}
