/*
 * Exercises the work-diary detail page under Robolectric against a local CRM server started for
 * each test, with a fixed user id and mounted external storage. Every test starts from the page
 * that open builds. open sends the extras the diary list would send and waits until the
 * participants and the title button have loaded. Tests then click through to the person chooser,
 * the photo viewers and the edit form. They pass those activities' results back with receiveResult
 * and check the page's views or the server's tables. The helpers chips and contains read view
 * text, so asynchronous loads can be awaited by their content.
 */
package wa.android.crm.workdiary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import crmserver.CrmServer;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.action.ImageDisplayActivity;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class WorkDiaryDetailActivityTest {

	private CrmServer server;
	private WorkDiaryDetailActivity page;

	/**
	 * The server must be up and the user id stored before the page is built, because open waits
	 * for data the page loads during setup.
	 */
	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page = open("WD001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent the work-diary list sends for a row. */
	static WorkDiaryDetailActivity open(String id) throws Exception {
		// The function info is wrapped in an ArrayList so putExtra can carry it as a Serializable.
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setFuncode("CA333001");
		funInfo.setOrgid("ORG01");
		ArrayList<FunInfoVO> funinfo = new ArrayList<>();
		funinfo.add(funInfo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDiaryDetailActivity.class);
		intent.putExtra("isFunl", false);
		intent.putExtra("funinfo", funinfo);
		intent.putExtra("id", id);
		intent.putExtra("actiontype", new String[] { "getWorkDiaryDetail", "getWorkDiaryRelateObjectList" });
		intent.putExtra("objectType", "11");
		intent.putExtra("titleStr", "工作日志");
		WorkDiaryDetailActivity page = Robolectric.buildActivity(WorkDiaryDetailActivity.class, intent).setup().get();
		// For WD001 this waits until the participant chips include the name seeded for that diary.
		// For any other id the second clause makes the condition true at once, so only the
		// title-button wait below applies.
		TestServer.await(() -> chips(page).contains(id.equals("WD001") ? "赵敏" : "") || !id.equals("WD001"));
		// The edit test clicks this title button, so it must be visible before the page is handed
		// back.
		TestServer.await(() -> page.findViewById(R.id.title_rightBtn).getVisibility() == View.VISIBLE);
		// Runs whatever is still posted to the main looper, so views built from the loaded data
		// are in place before callers assert on them.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/**
	 * Every child of the staff group is cast to TextView, and the texts are collected in child
	 * order, which is the order the chips appear on screen.
	 */
	static List<String> chips(WorkDiaryDetailActivity page) {
		List<String> names = new ArrayList<>();
		ViewGroup staff = (ViewGroup) page.findViewById(R.id.staff);
		for (int i = 0; i < staff.getChildCount(); i++) {
			names.add(((TextView) staff.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheRowsTheParticipantsTheCommentsAndThePhotos() throws Exception {
		// All header fields come from the seeded diary WD001. The location shows two coordinates
		// separated by a comma and a space.
		assertEquals("工作日志详情", text(page, R.id.objdetail_title));
		assertEquals("张伟", text(page, R.id.owner));
		assertEquals("2024-05-06 09:30", text(page, R.id.time));
		assertEquals("116.31, 39.99", text(page, R.id.location));
		assertEquals(View.VISIBLE, page.findViewById(R.id.image2).getVisibility());
		assertEquals(List.of("赵敏"), chips(page));
		// Comments arrive separately, so the container is first checked for null and then searched
		// recursively for the seeded comment text.
		TestServer.await(() -> page.findViewById(R.id.comment_list_container) != null
				&& contains(page.findViewById(R.id.comment_list_container), "报价单我来准备。"));
		GridView photos = (GridView) page.findViewById(R.id.pic_grid);
		// The seeded diary has a single photo, so the grid adapter holds one item.
		assertEquals(1, photos.getAdapter().getCount());
	}

	@Test
	public void addsAndRemovesParticipants() throws Exception {
		page.findViewById(R.id.add).performClick();
		// The add button starts the chooser for a result, so the intent is taken from the
		// for-result queue. It is reused later as the request key in receiveResult.
		Intent choose = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ChoosePersonActivity.class.getName(), choose.getComponent().getClassName());
		ChoosePersonActivity chooser = Robolectric.buildActivity(ChoosePersonActivity.class, choose).setup().get();
		ListView persons = (ListView) chooser.findViewById(R.id.choose_person_list);
		TestServer.await(() -> persons.getAdapter() != null && persons.getAdapter().getCount() == 4);
		// Position 2 of the four loaded persons; the id argument repeats the position.
		persons.performItemClick(null, 2, 2); // 王强
		TestServer.await(chooser::isFinishing);
		// Only the chooser's result code is passed back, with no data intent. The await below
		// still expects the new chip after the existing one, so the page's own handling of the
		// result supplies it.
		shadowOf(page).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
		TestServer.await(() -> chips(page).equals(List.of("赵敏", "王强")));

		// The first chip is the participant seeded earlier. It is clicked twice before the latest
		// dialog is taken as the confirmation.
		View zhao = ((ViewGroup) page.findViewById(R.id.staff)).getChildAt(0);
		zhao.performClick();
		zhao.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// In this dialog the negative button is the one that removes the participant, as the
		// following await shows.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the work posted by the click run before the chip list is polled.
		shadowOf(Looper.getMainLooper()).idle();
		TestServer.await(() -> chips(page).equals(List.of("王强")));
	}

	@Test
	public void aPhotoOpensInThePhotoViewer() throws Exception {
		GridView photos = (GridView) page.findViewById(R.id.pic_grid);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Intent show = shadowOf(page).getNextStartedActivity();
		assertEquals(WorkDiaryPhotoDisplayActivity.class.getName(), show.getComponent().getClassName());
		WorkDiaryPhotoDisplayActivity viewer = Robolectric.buildActivity(WorkDiaryPhotoDisplayActivity.class, show).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The viewer fills its image view asynchronously, so the drawable is awaited rather than
		// asserted.
		TestServer.await(() -> ((ImageView) viewer.findViewById(0).findViewById(R.id.image_view)).getDrawable() != null);
		// The title shows the 1-based index over the count: item 0 of a single photo reads 1/1.
		assertEquals("1/1", text(viewer, R.id.common_title_crm_title));
	}

	@Test
	public void aHeaderImageOpensTheImageViewer() throws Exception {
		page.findViewById(R.id.image2).performClick();
		Intent show = shadowOf(page).getNextStartedActivity();
		assertEquals(ImageDisplayActivity.class.getName(), show.getComponent().getClassName());
		// The header image is passed as position 1. The title below shows it as 2/2, that is
		// position plus one over a total of two images.
		assertEquals(1, show.getIntExtra("position", -1));
		ImageDisplayActivity viewer = Robolectric.buildActivity(ImageDisplayActivity.class, show).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", text(viewer, R.id.titlePanel_titleTextView));
		// the picture comes from the stand-in
		ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.view_pager);
		// Any page the pager holds may be the one showing the picture, so the check passes once
		// any page's image view has a drawable.
		TestServer.await(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (((ImageView) pager.getChildAt(i).findViewById(R.id.image_view)).getDrawable() != null)
					return true;
			return false;
		});
	}

	@Test
	public void editsFromTheTitleButtonAndReloads() throws Exception {
		// The edit form uses the camera and storage, so the camera, audio and storage permissions
		// are granted before it is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals("编辑", text(page, R.id.title_rightBtn));
		page.findViewById(R.id.title_rightBtn).performClick();
		// Edit is started for a result, and the same intent identifies the request when the form's
		// result is passed back.
		Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(WorkDiaryNewFormActivity.class.getName(), edit.getComponent().getClassName());
		WorkDiaryNewFormActivity form = Robolectric.buildActivity(WorkDiaryNewFormActivity.class, edit).setup().get();
		CommonFormLayout fields = (CommonFormLayout) form.findViewById(R.id.cf_form);
		// The form template loads asynchronously, and the header group list stays empty until it
		// arrives.
		TestServer.await(() -> fields.getHeaderGroupList().size() > 0);
		EditText name = (EditText) fields.getHeaderGroupList().get(0).findViewByItemKey("name").findViewById(R.id.cfViewTextEdit);
		// The name field comes prefilled from the existing diary.
		assertEquals("拜访华信科技", name.getText().toString());
		name.setText("再次拜访华信科技");
		form.findViewById(R.id.cf_submit).performClick();
		TestServer.await(form::isFinishing);
		// The changed name in the server record shows that the save reached the server. An
		// Attachment row for WD001 must also exist after the edit.
		assertEquals("再次拜访华信科技", server.find("WorkDiary", "id", "WD001").get("name"));
		assertNotNull(server.find("Attachment", "workdiaryid", "WD001"));

		// Passing the form's result code and intent back makes the detail page reload, which the
		// content await then confirms.
		shadowOf(page).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		TestServer.await(() -> page.findViewById(R.id.content) != null && contains(page.findViewById(R.id.content), "再次拜访华信科技"));
	}

	@Test
	public void thePhotoStripTakenAwayShowsNone() throws Exception {
		GridView photos = (GridView) page.findViewById(R.id.pic_grid);
		((wa.android.crm.workdiary.view.WorkDiaryPhotoListView) page.findViewById(R.id.photo_list_view)).setData(null);
		// Clearing the photo list's data with null must leave the grid empty. measure forces a
		// layout pass over the emptied adapter.
		photos.measure(0, 0);
		assertEquals(0, photos.getAdapter().getCount());
	}

	@Test
	public void editingADiaryDeletedMeanwhileSaysItsPicturesFailed() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		page.findViewById(R.id.title_rightBtn).performClick();
		Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
		// The diary is removed from the server after the edit intent exists but before the form is
		// built, so the form's fetch finds no object.
		server.table("WorkDiary").remove(server.find("WorkDiary", "id", "WD001"));
		Robolectric.buildActivity(WorkDiaryNewFormActivity.class, edit).setup();
		// The form reports the missing object with this toast text.
		TestServer.await(() -> org.robolectric.shadows.ShadowToast.showedToast("对象不存在"));
	}

	/**
	 * Depth-first search of the view tree. A TextView matches only when its whole text equals the
	 * given string, and since EditText extends TextView, edit fields count too. A group matches as
	 * soon as any descendant does.
	 */
	static boolean contains(View v, String text) {
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
