/*
 * Checks the settings tab. setUp stores a bottom bar with the settings entry, builds the main
 * board, switches to tab 1 and takes the second block of rows in the setting panel. Each row click
 * is checked by the activity it starts; the connection row first asks in a dialog.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wa.android.common.activity.AboutActivity;
import wa.android.common.activity.LoginActivity;
import wa.android.common.activity.LogoutActivity;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.cache.activity.CacheDataActivity;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	private MainBoardActivity board;
	private ViewGroup group;

	@Before
	public void setUp() {
		// Written before the board is built, so the board's bottom bar is read from this
		// preference.
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), FuncVO.PREF_PREFIX + "bottom_bar",
				"[{\"code\":\"M03\",\"name\":\"设置\"}]");
		board = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
		((LinearLayout) board.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A ScrollView holds a single child, which here holds the blocks; block 1 holds the rows
		// tested below.
		LinearLayout panel = (LinearLayout) ((ScrollView) board.findViewById(R.id.setting_panel)).getChildAt(0);
		group = (ViewGroup) panel.getChildAt(1);
	}

	private String rowText(int row) {
		// A row's second child is its label.
		return ((TextView) ((ViewGroup) group.getChildAt(row)).getChildAt(1)).getText().toString();
	}

	/**
	 * Fails with a NullPointerException if the click started nothing.
	 */
	private String opened(View row) {
		row.performClick();
		return shadowOf(board).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreensAndLogoutClearsTheLogin() {
		assertEquals("服务器设置", rowText(0));
		assertEquals("本地暂存", rowText(1));
		assertEquals(CacheDataActivity.class.getName(), opened(group.getChildAt(1)));
		assertEquals(AboutActivity.class.getName(), opened(group.getChildAt(2)));
		LinearLayout panel = (LinearLayout) group.getParent();
		// Logout is the panel's last child.
		View logout = panel.getChildAt(panel.getChildCount() - 1);
		assertEquals("注销当前登录", ((TextView) logout).getText().toString());
		// LogoutActivity is built directly from an equivalent intent; with a user id stored first,
		// creating it must clear the id to empty and send the user to the login screen.
		Intent intent = new Intent(board, LogoutActivity.class);
		assertEquals(intent.getComponent().getClassName(), opened(logout));
		PreferencesUtil.writePreference(board, SavedLoginConfig.USER_ID, "U0001");
		LogoutActivity out = Robolectric.buildActivity(LogoutActivity.class, intent).setup().get();
		assertEquals("", SavedLoginConfig.getInstance(out).getUserId());
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theConnectionRowAsksFirst() {
		// The connection row only shows a dialog; its negative button is what starts the login
		// screen.
		group.getChildAt(0).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(null, shadowOf(board).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}
}
