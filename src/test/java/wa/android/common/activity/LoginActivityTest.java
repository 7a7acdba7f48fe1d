/*
 * Runs LoginActivity against a local CrmServer. setUp opens the connection screen from the login
 * page, enters localhost and the server's port, and saves them, so each test's login goes to that
 * server; tearDown stops it. The tests fill the form with logIn and, where a reply is needed, wait
 * with TestServer.await because the reply arrives later. They then check the started activity, the
 * stored login values and the toasts.
 */
package wa.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private CrmServer server;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = CrmServer.start(0);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_connection).performClick();
		// getNextStartedActivity takes the intent off the queue; Robolectric does not start the
		// activity, so the test builds it from this intent.
		Intent next = shadowOf(login).getNextStartedActivity();
		SetConnectionActivity connection = Robolectric.buildActivity(SetConnectionActivity.class, next).setup().get();
		((EditText) connection.findViewById(R.id.connection_ip)).setText("localhost");
		((EditText) connection.findViewById(R.id.connection_port)).setText(String.valueOf(server.port()));
		connection.findViewById(R.id.connection_save).performClick();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void logIn(String user, String password) {
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void logsInAndOpensTheSettingsTab() throws Exception {
		logIn("demo", "123456");
		// peek leaves the intent in place so the next line can still take it.
		TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainBoardActivity.class.getName(), next.getComponent().getClassName());
		// The user id, sign-in range and function list were stored during the login.
		assertEquals("U0001", SavedLoginConfig.getInstance(login).getUserId());
		assertEquals("500", PreferencesUtil.readPreference(login, "signinrange"));
		assertEquals("CA330002", FuncVO.getFuncList("main_list", login).get(0).getCode());
		MainBoardActivity board = Robolectric.buildActivity(MainBoardActivity.class, next).setup().get();
		LinearLayout tabs = (LinearLayout) board.findViewById(R.id.main_tabs);
		// The second-last tab opens the settings page, whose header shows the user's name and id.
		tabs.getChildAt(tabs.getChildCount() - 2).performClick();
		// Runs the work posted by the tab click before the header is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张伟", ((TextView) board.findViewById(R.id.setting_head_name)).getText().toString());
		assertEquals("ID: demo", ((TextView) board.findViewById(R.id.setting_head_id)).getText().toString());
	}

	@Test
	public void refusesAWrongPasswordAndEmptyFields() throws Exception {
		logIn("demo", "bad");
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// An empty password is refused before any request is sent, so the toast is checked without
		// waiting.
		logIn("demo", "");
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		// Neither attempt started an activity or stored a user id.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", SavedLoginConfig.getInstance(login).getUserId());
	}

	@Test
	public void aServerThatCannotBeReachedIsReported() throws Exception {
		// Stopped before the login so the request cannot connect.
		server.stop();
		logIn("demo", "123456");
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
	}
}
