package wa.android.crm.serviceorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import crmserver.CrmServer;
import host.MediaStoreProvider;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.view.CFPhotoView;
import wa.android.crm.customer.activity.MarketPhotoActivity;
import wa.android.libs.cache.activity.CacheDataActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.task.activity.PicDetaiActivity;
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
		TestServer.await(() -> form(form).getHeaderGroupList().size() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	private static CommonFormLayout form(ServiceOrderNewFormActivity a) {
		return (CommonFormLayout) a.findViewById(R.id.cf_form);
	}

	private static EditText field(ServiceOrderNewFormActivity a, String key) {
		return (EditText) form(a).getHeaderGroupList().get(0).findViewByItemKey(key).findViewById(R.id.cfViewTextEdit);
	}

	private static Button button(ServiceOrderNewFormActivity a, int text) {
		CommonFormLayout form = form(a);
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
		assertEquals("服务单名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.table("ServiceOrder").isEmpty());

		field(a, "name").setText("空调维修");
		field(a, "content").setText("更换压缩机");
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("更换压缩机", record("空调维修").get("content"));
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
		assertEquals(1, server.table("ServiceOrder").size());
		assertEquals("新名称", r.get("name"));
	}

	@Test
	public void aDraftIsListedWithTheLocalDraftsAndOpensAgainWithItsValues() throws Exception {
		ServiceOrderNewFormActivity a = open("");
		field(a, "name").setText("草稿服务单");
		button(a, R.string.tempsave).performClick();
		assertTrue(a.isFinishing());

		CacheDataActivity drafts = Robolectric.buildActivity(CacheDataActivity.class, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) drafts.findViewById(R.id.cache_data_list);
		assertEquals(1, list.getChildCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent reopen = shadowOf(drafts).getNextStartedActivity();
		ServiceOrderNewFormActivity b = Robolectric.buildActivity(ServiceOrderNewFormActivity.class, reopen).setup().get();
		assertEquals("草稿服务单", field(b, "name").getText().toString());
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
		field(a, "content").setText("ab一二三四五六七八九十");
		assertEquals("ab一二三四五六七八九", field(a, "content").getText().toString());
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("ab一二三四五六七八九", r.get("content"));
		assertEquals("2026-12-17 09:30:00", r.get("servicetime"));
	}

	@Test
	public void deletesFromTheEditFormAfterTheConfirm() throws Exception {
		server.table("ServiceOrder").add(new LinkedHashMap<>(Map.of("id", "SE200", "name", "待删除")));
		ServiceOrderNewFormActivity a = open("SE200");
		button(a, R.string.delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.await(a::isFinishing);
		assertNull(record("待删除"));
	}

	@Test
	public void aPhotoFieldTakesAPictureAndOpensTheGridAndThePicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ServiceOrderNewFormActivity a = open("");
		CFPhotoView photo = (CFPhotoView) form(a).getHeaderGroupList().get(0).findViewByItemKey("photos");
		photo.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera stand-in: a picture written where the form asked for it.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("1", ((TextView) photo.findViewById(R.id.cf_view_right)).getText().toString());

		photo.getChildAt(0).performClick();
		Intent grid = shadowOf(a).getNextStartedActivity();
		assertEquals(MarketPhotoActivity.class.getName(), grid.getComponent().getClassName());
		MarketPhotoActivity photos = Robolectric.buildActivity(MarketPhotoActivity.class, grid).setup().get();
		GridView pictures = (GridView) photos.findViewById(R.id.task_photo_grid);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 0, 0);
		assertEquals(PicDetaiActivity.class.getName(),
				shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheMessageOfARefusedSave() throws Exception {
		server.table("ServiceOrder").add(new LinkedHashMap<>(Map.of("id", "SE300", "name", "已删除")));
		ServiceOrderNewFormActivity a = open("SE300");
		server.table("ServiceOrder").clear();
		a.findViewById(R.id.cf_submit).performClick();
		TestServer.await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
