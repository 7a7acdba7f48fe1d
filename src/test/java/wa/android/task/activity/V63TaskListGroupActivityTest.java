/*
 * Tests the task list and its photo screens against a local server. setUp clears the shared static
 * transfer data, starts the server, stores the user id and opens the list with a funInfo carrying
 * a name and code. It then waits until the list has an adapter. openTask taps a row and builds the
 * TaskPhotosActivity it started. The tests check the grid's bitmap widths and the detail pager's
 * title as pages change. They also check that a second open of the same task shows its grid with
 * the server stopped, and that a failed request shows the server's message and an empty grid.
 */
package wa.android.task.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.module.v63task.R;
import wa.android.testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class V63TaskListGroupActivityTest {

	private CrmServer server;
	private V63TaskListGroupActivity list;

	@Before
	public void setUp() throws Exception {
		// Cleared before each test so every test starts with the static container empty.
		TempStaticDataContainerForTransmit.clearTempData();
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), SavedLoginConfig.USER_ID, "U0001");
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setName("任务审批");
		funInfo.setFuncode("M10");
		list = Robolectric.buildActivity(V63TaskListGroupActivity.class, new Intent().putExtra("funInfo", funInfo))
				.setup().get();
		// The adapter is set only once the task list reply has arrived.
		TestServer.await(() -> ((ListView) list.findViewById(R.id.task_list)).getAdapter() != null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the task at position and opens the picture grid it starts. */
	private TaskPhotosActivity openTask(int position) {
		ListView tasks = (ListView) list.findViewById(R.id.task_list);
		// Clicks the row's view at the given position, with id 0.
		tasks.performItemClick(tasks.getChildAt(position), position, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		// Fails early if the tap started anything other than the photo grid.
		assertEquals(TaskPhotosActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TaskPhotosActivity.class, next).setup().get();
	}

	private static int width(GridView grid, int position) {
		// Both casts throw unless the cell is an ImageView holding a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void listsTheTasksAndShowsAPicturesGridAndPager() throws Exception {
		ListView tasks = (ListView) list.findViewById(R.id.task_list);
		assertEquals("任务审批", ((TextView) list.findViewById(R.id.titlePanel_titleTextView)).getText().toString());
		assertEquals(3, tasks.getAdapter().getCount());
		// The "(2)" in the row text matches the two pictures the grid shows for this task.
		assertEquals("差旅费报销单 - 李娜 (2)", tasks.getAdapter().getItem(0));

		TaskPhotosActivity photos = openTask(0);
		GridView grid = (GridView) photos.findViewById(R.id.task_photo_grid);
		TestServer.await(() -> grid.getChildCount() == 2);
		assertEquals("差旅费报销单 - 李娜", ((TextView) photos.findViewById(R.id.titlePanel_titleTextView)).getText().toString());
		// The two pictures are told apart by their widths, 48 and 36.
		assertEquals(48, width(grid, 0));
		assertEquals(36, width(grid, 1));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		TaskPhotoDetailActivity detail = Robolectric
				.buildActivity(TaskPhotoDetailActivity.class, shadowOf(photos).getNextStartedActivity()).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.titlePanel_titleTextView);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.task_photo_detail_pager);
		assertEquals("机票行程单.png", title.getText().toString());
		// The pager opens at the tapped cell, and the title follows setCurrentItem.
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals("酒店发票.png", title.getText().toString());
	}

	@Test
	public void theSameGridOpensAgainWithoutARequest() throws Exception {
		GridView grid = (GridView) openTask(0).findViewById(R.id.task_photo_grid);
		TestServer.await(() -> grid.getChildCount() == 2);
		// With the server stopped any new request would fail, so two cells here mean the grid came
		// from what the first open kept.
		server.stop();
		GridView again = (GridView) openTask(0).findViewById(R.id.task_photo_grid);
		assertEquals(2, again.getChildCount());
		assertEquals(48, width(again, 0));
	}

	@Test
	public void aTaskWhoseRequestFailsShowsTheServersMessage() throws Exception {
		Map<String, Object> task = server.find("ApproveTask", "taskid", "T002");
		// Setting statuscode "2" on the stored task makes the server answer that task's request
		// with a failure.
		task.put("statuscode", "2");
		GridView grid = (GridView) openTask(1).findViewById(R.id.task_photo_grid);
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("任务已处理或不存在", ShadowToast.getTextOfLatestToast());
		// The failed request leaves the grid without cells.
		assertEquals(0, grid.getChildCount());
	}
}
