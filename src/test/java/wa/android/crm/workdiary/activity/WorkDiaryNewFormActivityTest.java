/*
 * Drives creation of new work diaries from the object list for type 11. Before each test it sets
 * up a local CRM server, a registered media-store provider and a camera activity that the capture
 * intent can resolve to. add clicks the list's add button and returns the form intent, and open
 * builds the form and waits for its template. takePhoto plays the camera round trip by writing a
 * JPEG where the capture intent asked for it. Tests check the server's WorkDiary and Attachment
 * tables, the draft cache in LocalStorageUtil, the form's dialogs and toasts, and that the list
 * reloads after a save.
 */
package wa.android.crm.workdiary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import crmserver.CrmServer;
import host.MediaStoreProvider;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.activity.MajorObjectListActivityTest;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class WorkDiaryNewFormActivityTest {

	private CrmServer server;
	private MajorObjectListActivity list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers a provider under the media-store authority, so gallery URIs resolve against
		// it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the host's camera app
		android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "host.camera";
		camera.activityInfo.name = "host.camera.Capture";
		// Without a resolve info for ACTION_IMAGE_CAPTURE, the package manager would report no
		// activity for the capture intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		list = Robolectric.buildActivity(MajorObjectListActivity.class,
				MajorObjectListActivityTest.intent("11", "CA333001", "工作日志")).setup().get();
		// The list shows a progress dialog while it loads. Waiting for it to close means the
		// list's data is in before any test clicks add.
		TestServer.await(() -> !list.progressDlg.isShowing());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The list's add button: a work diary has no subtypes, so the form opens at once. */
	private Intent add() {
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// Idling runs the posted click handling, so the form's start is recorded before it is read
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(list).getNextStartedActivity();
	}

	private static WorkDiaryNewFormActivity open(Intent intent) throws Exception {
		WorkDiaryNewFormActivity f = Robolectric.buildActivity(WorkDiaryNewFormActivity.class, intent).setup().get();
		// Header groups appear only after the form template has loaded from the server.
		TestServer.await(() -> form(f).getHeaderGroupList().size() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return f;
	}

	private static CommonFormLayout form(WorkDiaryNewFormActivity f) {
		return (CommonFormLayout) f.findViewById(R.id.cf_form);
	}

	private static EditText field(WorkDiaryNewFormActivity f, String key) {
		// Every key is looked up in the first header group, so this helper only reaches fields
		// placed there.
		return (EditText) form(f).getHeaderGroupList().get(0).findViewByItemKey(key).findViewById(R.id.cfViewTextEdit);
	}

	/** Taps the add cell, takes a picture with the camera stand-in (a file where it is asked for). */
	private static void takePhoto(WorkDiaryNewFormActivity f) throws Exception {
		GridView grid = (GridView) f.findViewById(R.id.pic_grid);
		// The add cell is the grid's last item. With no photos the count is 1 and the add index is
		// 0; after one photo they are 2 and 1.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, add);
		// Item 0 of the source chooser is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file goes under external storage, in a fixed subdirectory, named by the last path
		// segment of the EXTRA_OUTPUT URI. That is where the form looks for the capture.
		File shot = new File(Environment.getExternalStorageDirectory(), "com/yonyou/" + out.getLastPathSegment());
		shot.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(shot)) {
			// A 40 by 30 bitmap compressed as JPEG at quality 90 gives the form a real, decodable
			// picture.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// RESULT_OK comes with no data intent, so the form must take the picture from the output
		// location it chose itself.
		shadowOf(f).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Map<String, Object>> pictures(String diary) {
		return server.table("Attachment").stream().filter(a -> diary.equals(a.get("workdiaryid"))).collect(Collectors.toList());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewDiaryWithTwoPhotosIsSubmittedAndListed() throws Exception {
		Intent intent = add();
		assertEquals(WorkDiaryNewFormActivity.class.getName(), intent.getComponent().getClassName());
		WorkDiaryNewFormActivity f = open(intent);
		field(f, "name").setText("客户回访");
		field(f, "content").setText("回访两家客户");
		takePhoto(f);
		takePhoto(f);
		// Two photos plus the add cell.
		assertEquals(3, ((GridView) f.findViewById(R.id.pic_grid)).getAdapter().getCount());
		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(f::isFinishing);
		Map<String, Object> diary = server.find("WorkDiary", "name", "客户回访");
		assertEquals("回访两家客户", diary.get("content"));
		// The owner is never typed into the form; the stored diary carries it from the server.
		assertEquals("张伟", diary.get("owner_user_name"));
		assertEquals(2, pictures((String) diary.get("id")).size());

		// Handing the form's result back to the list makes the list reload and show the new diary.
		shadowOf(list).receiveResult(intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		TestServer.await(() -> MajorObjectListActivityTest.rows(list).contains("客户回访"));
	}

	@Test
	public void aDraftIsKeptAndResumedFromTheList() throws Exception {
		WorkDiaryNewFormActivity f = open(add());
		field(f, "name").setText("未写完的日志");
		// The temporary-save button finishes the form at once and keeps the typed name as a draft.
		form(f).findViewWithTag("tempsave").performClick();
		assertTrue(f.isFinishing());

		// With a draft kept, the add button asks whether to continue instead of starting the form
		// directly.
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有暂存数据，是否继续?", shadowOf(resume).getMessage().toString());
		// Here the negative button resumes the draft, and the restarted form is filled from it.
		resume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(list).getNextStartedActivity();
		WorkDiaryNewFormActivity g = Robolectric.buildActivity(WorkDiaryNewFormActivity.class, again).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未写完的日志", field(g, "name").getText().toString());
	}

	@Test
	public void aFailedSaveOffersTheDraft() throws Exception {
		WorkDiaryNewFormActivity f = open(add());
		field(f, "name").setText("断网时写的日志");
		// Stopping the server before submitting makes the save fail.
		server.stop();
		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "网络信号不好，是否暂存?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the offer with the negative button stores the draft and finishes the form. The
		// cache then holds one draft under the form activity's class name.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(f.isFinishing());
		assertEquals(1, LocalStorageUtil.getDataFromCache(f)
				.get("wa.android.crm.workdiary.activity.WorkDiaryNewFormActivity").size());
		// A new server is started and stored in the field, so tearDown has a running instance to
		// stop.
		server = TestServer.start(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aTemplateThatNeverCameOffersNoDraft() throws Exception {
		Intent intent = add();
		// The server stops before the form is built, so the form's template never loads.
		server.stop();
		WorkDiaryNewFormActivity f = Robolectric.buildActivity(WorkDiaryNewFormActivity.class, intent).setup().get();
		TestServer.await(() -> f.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		// With no template there is nothing to keep, so no draft dialog appears, only the
		// network-error toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server = TestServer.start(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aGalleryPictureWithNoFileIsNotAdded() throws Exception {
		WorkDiaryNewFormActivity f = open(add());
		GridView grid = (GridView) f.findViewById(R.id.pic_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Item 1 of the chooser is the gallery, which sends ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// the host's media store knows no file for this picture
		shadowOf(f).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the add cell remains, so the picked picture was not added.
		assertEquals(1, grid.getAdapter().getCount());
	}
}
