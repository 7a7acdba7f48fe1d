/*
 * Tests the comment tab of a customer page and the full comment list against a local server.
 * open() builds the page through CustomerDetailActivityTest and waits until tab 2's comment
 * container has children. comment() finds a comment by its text, count() counts the server's
 * Comment records for CUS002, and send() types into the tab's box and taps send. The tests cover
 * posting, replying with stars, deleting and refusing deletion, empty text, a box without focus,
 * text typed while the list loads, a reader who may not comment, and a page that must stop
 * requesting layout.
 */
package wa.android.yonyoucrm.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.Map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerDetailActivityTest;
import wa.android.crm.relatedobject.activity.CommentListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

/** The comments of a customer, in the related tab of its page. */
@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

	private CrmServer server;
	private CustomerDetailActivity page;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		// U0001 is the user the comments are posted and deleted as.
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
	}

	private void open() throws Exception {
		// CUS002 starts with two comments on the server, the count anEmptyCommentIsRefused checks.
		page = CustomerDetailActivityTest.open("CUS002");
		TestServer.await(() -> comments().getChildCount() > 0);
	}

	@After
	public void tearDown() {
		// lets ButterKnife's click debouncing take clicks again
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	private ViewGroup comments() {
		// Tab 2 of the page holds the comments.
		return (ViewGroup) CustomerDetailActivityTest.tab(page, 2).findViewById(R.id.comment_list_container);
	}

	/** The view of the comment whose text is given. */
	private View comment(String text) {
		// Only even children are checked, so the search treats each comment view as followed by
		// one other child.
		for (int i = 0; i < comments().getChildCount(); i += 2) {
			if (CustomerDetailActivityTest.texts(comments().getChildAt(i)).contains(text)) {
				return comments().getChildAt(i);
			}
		}
		// Null when no comment shows the text, which lets the await loops wait for a comment to
		// appear or vanish.
		return null;
	}

	private long count() {
		return server.table("Comment").stream().filter(c -> "CUS002".equals(c.get("objectid"))).count();
	}

	private void send(String text) {
		EditText edit = (EditText) CustomerDetailActivityTest.tab(page, 2).findViewById(R.id.comment_send_edittext_send);
		edit.setText(text);
		// Focus is requested as a user typing would have it;
		// aCommentIsSentWhenTheBoxHasLostItsFocus covers the opposite case.
		edit.requestFocus();
		CustomerDetailActivityTest.tab(page, 2).findViewById(R.id.comment_send_button_send).performClick();
	}

	@Test
	public void postsRepliesAndDeletesComments() throws Exception {
		open();
		assertTrue(comment("客户对演示很满意，下周报价。") != null);
		send("报价单已发出");
		TestServer.await(() -> comment("报价单已发出") != null);
		// Two seeded comments plus the new one.
		assertEquals(3, count());

		// Tapping a comment makes the next send a reply to it.
		comment("客户对演示很满意，下周报价。").performClick();
		send("收到，谢谢");
		TestServer.await(() -> comment("收到，谢谢") != null);
		Map<String, Object> reply = server.find("Comment", "comment", "收到，谢谢");
		// The stored reply records the replied-to author as replyname and the sender as name.
		assertEquals("李娜", reply.get("replyname"));
		assertEquals("张伟", reply.get("name"));

		comment("已约好技术交流时间。").performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button confirms the deletion.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> comment("已约好技术交流时间。") == null);
		// The record is removed from the server, not only hidden from the tab.
		assertEquals(null, server.find("Comment", "id", "CM102"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePageSettlesWithAnEmptyCommentBox() throws Exception {
		// frames run one at a time, so a page that lays out without end fails instead of hanging
		ShadowChoreographer.setPaused(true);
		page = Robolectric.buildActivity(CustomerDetailActivity.class, CustomerDetailActivityTest.customer("CUS002")).setup().get();
		// frame() always returns true, so each check of the condition first advances one frame.
		TestServer.await(() -> frame() && comments() != null && comments().getChildCount() > 0);
		// Ten further frames let pending layout passes run. A page that keeps requesting layout is
		// still marked as requesting at the end.
		for (int i = 0; i < 10; i++) {
			frame();
		}
		assertFalse(page.getWindow().getDecorView().isLayoutRequested());
	}

	private static boolean frame() {
		// Advances the main looper by one choreographer frame delay.
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		return true;
	}

	@Test
	public void theFullListShowsRepliesWithTheirStars() throws Exception {
		open();
		comment("客户对演示很满意，下周报价。").performClick();
		((ViewGroup) CustomerDetailActivityTest.tab(page, 2).findViewById(R.id.comment_rating_bar)).getChildAt(2).performClick();
		send("收到，谢谢");
		TestServer.await(() -> comment("收到，谢谢") != null);
		send("报价单已发出");
		// Four comments now exist (two seeded, the reply and this post), and the tab shows a
		// 查看更多评论 entry.
		TestServer.await(() -> comment("查看更多评论") != null);
		comment("查看更多评论").performClick();
		Intent more = shadowOf(page).getNextStartedActivity();
		CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, more).setup().get();
		ListView list = (ListView) ((ViewGroup) all.findViewById(R.id.comment_list_container)).getChildAt(0);
		// The full list holds all four comments.
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

		View reply = null;
		for (int i = 0; i < 4; i++) {
			// A null convertView builds a fresh row, so rows off screen can be checked too.
			View row = list.getAdapter().getView(i, null, list);
			if (CustomerDetailActivityTest.texts(row).contains("收到，谢谢")) {
				reply = row;
			} else if (CustomerDetailActivityTest.texts(row).contains("客户对演示很满意，下周报价。")) {
				// A top-level comment shows no reply marker.
				assertFalse(CustomerDetailActivityTest.texts(row).contains("回复"));
			}
		}
		// A reply row begins with the sender, the word 回复, the replied-to author and the text.
		assertEquals(List.of("张伟", "回复", "李娜", "收到，谢谢"), CustomerDetailActivityTest.texts(reply).subList(0, 4));
		assertEquals(R.drawable.list_ic_star_golden, star(reply, R.id.comment_item_star3));
		assertEquals(R.drawable.list_ic_star_silver, star(reply, R.id.comment_item_star4));
	}

	private static int star(View row, int id) {
		// Returns the drawable resource the star ImageView was created from.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aCommentIsSentWhenTheBoxHasLostItsFocus() throws Exception {
		open();
		EditText edit = (EditText) CustomerDetailActivityTest.tab(page, 2).findViewById(R.id.comment_send_edittext_send);
		edit.setText("下周三上门演示");
		// Sending must still work after the box has lost its focus.
		edit.clearFocus();
		CustomerDetailActivityTest.tab(page, 2).findViewById(R.id.comment_send_button_send).performClick();
		TestServer.await(() -> comment("下周三上门演示") != null);
		// A successful send empties the box.
		assertEquals("", edit.getText().toString());
	}

	/** The full list that the page's "查看更多评论" opens. */
	private static CommentListActivity all(boolean isadd) {
		// isadd false gives the read-only list of a user who may not comment.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("objectid", "CUS002").putExtra("funinfo", new FunInfoVO()).putExtra("isadd", isadd);
		return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
	}

	private static int shown(CommentListActivity all) {
		ListView list = (ListView) ((ViewGroup) all.findViewById(R.id.comment_list_container)).getChildAt(0);
		// Returns 0 until the adapter is set, so await can poll this before the reply arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void theFullListOpensForAReaderWhoMayNotComment() throws Exception {
		CommentListActivity all = all(false);
		TestServer.await(() -> shown(all) == 2);
	}

	@Test
	public void aCommentBeingTypedStaysWhenTheListLoads() throws Exception {
		// the list arrives once the user has begun to type
		CountDownLatch typed = new CountDownLatch(1);
		// Keeps the server's own handler so the wrapper can delegate to it once the latch opens.
		CrmServer.Action list = server.actions.get("getCommentList");
		// The replacement blocks on the server's side, not the main thread, so the test can go on
		// typing while the list request waits.
		server.actions.put("getCommentList", (p, u) -> {
			try {
				typed.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return list.handle(p, u);
		});
		CommentListActivity all = all(true);
		EditText edit = (EditText) all.findViewById(R.id.comment_send_edittext_send);
		edit.setText("还没写完");
		// Opening the latch only after setText makes the list arrive after the typing.
		typed.countDown();
		TestServer.await(() -> shown(all) == 2);
		// Loading the list must not reset the half-typed text.
		assertEquals("还没写完", edit.getText().toString());
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		open();
		send("");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Still only the two seeded comments.
		assertEquals(2, count());
	}

	@Test
	public void anotherPersonsCommentMayNotBeDeleted() throws Exception {
		open();
		comment("客户对演示很满意，下周报价。").performLongClick();
		assertEquals("不能删除该评论", ShadowToast.getTextOfLatestToast());
		// The refused deletion leaves the record on the server.
		assertFalse(server.find("Comment", "id", "CM101") == null);
	}
}
