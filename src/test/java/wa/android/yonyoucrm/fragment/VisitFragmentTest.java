/*
 * Runs the visit tab against the test server with the device placed near a customer. It lists
 * today's two visits, then signs one visit in and out through the sign-in screen and checks the
 * server's Visit record after each step.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import crmserver.CrmServer;
import wa.android.signin.activity.SignInActivity;
import wa.android.signin.activity.SignInTestSupport;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class VisitFragmentTest {

	private CrmServer server;
	private MainBoardActivity board;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = TestServer.start(app);
		// Near 北京华信科技 (CUS001), whose stored position is 39.9087,116.3975.
		SignInTestSupport.host(app, 39.9090, 116.3980);
		board = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its list can be found on the next line.
		board.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new VisitFragment()).commitNow();
		list = (ListView) board.findViewById(R.id.visit_list);
		TestServer.await(() -> list.getAdapter().getCount() == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sign state of the visit at that row, from the adapter's map.
	 */
	private String state(int row) {
		return (String) ((Map<?, ?>) list.getAdapter().getItem(row)).get("state");
	}

	/** Taps a visit, signs there with a photo and a comment, and hands the result back to the tab. */
	private Map<String, Object> sign(int row, String comment) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(null, row, row);
		// startActivityForResult is recorded in both shadow queues; the plain one is drained too,
		// so later checks for no started activity see only new starts.
		IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
		shadowOf(board).getNextStartedActivity();
		SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen shows the device position rounded to three decimals.
		assertEquals("39.909,116.398", ((TextView) screen.findViewById(R.id.signin_headtextaddress)).getText().toString());
		screen.findViewById(R.id.signin_leftPic).performClick();
		SignInTestSupport.takePicture(screen);
		((EditText) screen.findViewById(R.id.signin_comment)).setText(comment);
		screen.findViewById(R.id.signintitle_rightBtn).performClick();
		TestServer.await(screen::isFinishing);
		// Hands the screen's result intent to the board with result code 22.
		shadowOf(board).receiveResult(started.intent, 22, shadowOf(screen).getResultIntent());
		// The stored Visit with the same eventid as the started intent.
		return server.find("Visit", "eventid", started.intent.getStringExtra("eventid"));
	}

	@Test
	public void listsTodaysVisitsAndSignsInThenOut() throws Exception {
		assertEquals("北京华信科技有限公司", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
		assertEquals("未签到", state(0));

		// Signing in near the customer stores the comment, address, latitude, one photo and
		// outofrange N.
		Map<String, Object> visit = sign(0, "初次拜访");
		TestServer.await(() -> "已签到".equals(state(0)));
		Map<?, ?> in = (Map<?, ?>) visit.get("signin");
		assertEquals("初次拜访", in.get("comment"));
		assertEquals("39.909,116.398", in.get("address"));
		assertEquals("39.909", in.get("wlatitude"));
		assertEquals("N", in.get("outofrange"));
		assertEquals(1, ((List<?>) in.get("photos")).size());

		// The second sign on the same visit is the sign-out; the same stored map gains the signout
		// entry.
		sign(0, "签退");
		TestServer.await(() -> "已签退".equals(state(0)));
		assertEquals("签退", ((Map<?, ?>) visit.get("signout")).get("comment"));
		// A finished visit opens nothing.
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(board).getNextStartedActivity());
	}
}
