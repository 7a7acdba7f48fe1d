/*
 * Drives SignInActivity end to end under Robolectric against a CRM server started fresh for each
 * test. SignInTestSupport supplies the user preferences, permissions, a GPS fix and a camera. Each
 * test opens the screen with the intent of the visit tab and acts through clicks, dialogs and
 * activity results. It idles the main looper, or waits with TestServer.await, until asynchronous
 * replies land. It then checks toasts, finishing state, result codes, or the Visit record the
 * server holds for event VS001. The cases cover the range check and its flag, missing location,
 * photo slots, place picking, unknown customer position, no network, the back key and photo size.
 */
package wa.android.signin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.GpsInfoVO;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	private Application app;
	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TestServer.start(app);
		// The fix sits exactly on the customer's stored position, so tests that don't call fix
		// again sign in at zero distance.
		SignInTestSupport.host(app, 39.9087, 116.3975);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent the visit tab sends for 北京华信科技 (CUS001, stored at 39.9087,116.3975). */
	private SignInActivity open() {
		return open(position("39.9087", "116.3975", "北京市东城区东长安街"));
	}

	/**
	 * Wraps one position in the list the screen reads as gpsinfo. Empty strings give a customer
	 * with no usable stored position.
	 */
	private static ArrayList<GpsInfoVO> position(String latitude, String longitude, String address) {
		GpsInfoVO customer = new GpsInfoVO();
		customer.setWlatitude(latitude);
		customer.setJlongitude(longitude);
		customer.setAddress(address);
		ArrayList<GpsInfoVO> gpsinfo = new ArrayList<GpsInfoVO>();
		gpsinfo.add(customer);
		return gpsinfo;
	}

	private SignInActivity open(ArrayList<GpsInfoVO> gpsinfo) {
		Intent intent = new Intent(app, SignInActivity.class);
		intent.putExtra("name", "北京华信科技有限公司");
		intent.putExtra("customerid", "CUS001");
		intent.putExtra("eventid", "VS001");
		intent.putExtra("itemtype", "Signin");
		intent.putExtra("funinfo", new FunInfoVO());
		intent.putExtra("gpsinfo", gpsinfo);
		// setup() runs create, start and resume. Idling afterwards lets work posted during startup
		// run before the test clicks.
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private Map<String, Object> visit() {
		// Returns the server's Visit record for VS001. Its signin entry is null until a sign-in
		// reaches the server, and removing it clears the record for a later pass.
		return server.find("Visit", "eventid", "VS001");
	}

	@Test
	public void outOfRangeIsRefusedWhenTheFlagSaysSoAndAskedOtherwise() throws Exception {
		// 0.0050 degrees of latitude north of the customer: about 556 m, past the 500 m range.
		SignInTestSupport.fix(app, 39.9137, 116.3975);
		SignInActivity a = open();
		// The right title button submits the sign-in.
		a.findViewById(R.id.signintitle_rightBtn).performClick();
		assertEquals("不在可允许签到范围内，签到失败!", ShadowToast.getTextOfLatestToast());
		// Under the "N" flag written by host(), the refusal leaves the screen open and sends
		// nothing.
		assertFalse(a.isFinishing());
		assertNull(visit().get("signin"));

		// With the flag "Y" the user may go on, and the stand-in marks the sign-in out of range.
		PreferencesUtil.writePreference(app, "signinoutofrangeflag", "Y");
		a = open();
		a.findViewById(R.id.signintitle_rightBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that goes on with the sign-in. After it the submit runs
		// and the screen finishes.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("Y", ((Map<?, ?>) visit().get("signin")).get("outofrange"));
	}

	@Test
	public void withinRangeSignsInWithoutAsking() throws Exception {
		// 0.0040 degrees: about 445 m, inside the range.
		SignInTestSupport.fix(app, 39.9127, 116.3975);
		SignInActivity a = open();
		a.findViewById(R.id.signintitle_rightBtn).performClick();
		TestServer.await(a::isFinishing);
		// The test expects result code 22 after a successful submit.
		assertEquals(22, shadowOf(a).getResultCode());
		assertEquals("N", ((Map<?, ?>) visit().get("signin")).get("outofrange"));
	}

	@Test
	public void withNoLocationNothingIsSubmitted() throws Exception {
		// Clearing the last known fix leaves the screen with no position, so submit stops at the
		// toast.
		shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		SignInActivity a = open();
		a.findViewById(R.id.signintitle_rightBtn).performClick();
		assertEquals("暂无位置信息，提交失败", ShadowToast.getTextOfLatestToast());
		assertNull(visit().get("signin"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void takesAtMostThreePhotosAndDeletesOneThroughThePicture() throws Exception {
		SignInActivity a = open();
		// Slots are filled left, middle, right. Each click starts the camera intent, and
		// takePicture answers it.
		int[] slots = { R.id.signin_leftPic, R.id.signin_midPic, R.id.signin_rightPic };
		for (int slot : slots) {
			a.findViewById(slot).performClick();
			SignInTestSupport.takePicture(a);
		}
		// With three photos every slot shows its picture: none opens the camera.
		for (int slot : slots) {
			a.findViewById(slot).performClick();
			Intent opened = shadowOf(a).getNextStartedActivity();
			assertEquals(PicActivity.class.getName(), opened.getComponent().getClassName());
		}

		a.findViewById(R.id.signin_midPic).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		// For the middle of three photos currentpos is 2, while the delete below reports 1 for the
		// same photo. The two extras count from different bases.
		assertEquals(2, show.getIntExtra("currentpos", 0));
		PicActivity pic = Robolectric.buildActivity(PicActivity.class, show).setup().get();
		pic.findViewById(R.id.pic_delete).performClick();
		assertEquals(1, shadowOf(pic).getResultIntent().getIntExtra("posDelete", -1));
		// Feeding PicActivity's result back removes that photo from the screen.
		shadowOf(a).receiveResult(show, Activity.RESULT_OK, shadowOf(pic).getResultIntent());
		// Two left: the right slot takes a photo again.
		a.findViewById(R.id.signin_rightPic).performClick();
		// Only two photos remain, so the right slot starts the camera instead of the viewer.
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());

		a.findViewById(R.id.signintitle_rightBtn).performClick();
		TestServer.await(a::isFinishing);
		// Only the two remaining photos are uploaded.
		assertEquals(2, ((List<?>) ((Map<?, ?>) visit().get("signin")).get("photos")).size());
	}

	@Test
	public void anotherAddressIsPickedAmongThePlacesFound() throws Exception {
		SignInActivity a = open();
		a.findViewById(R.id.location_surround).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, pick).setup().get();
		ListView list = (ListView) poi.findViewById(R.id.poi_list);
		// The first place found renders as the fix's coordinates.
		assertEquals("39.9087,116.3975", list.getAdapter().getItem(0).toString());
		list.performItemClick(null, 0, 0);
		assertTrue(poi.isFinishing());
		// Pos is the zero-based index of the tapped entry.
		assertEquals(0, shadowOf(poi).getResultIntent().getIntExtra("Pos", -1));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(poi).getResultIntent());
		// The picked place replaces the address shown in the header.
		assertEquals("39.9087,116.3975", ((TextView) a.findViewById(R.id.signin_headtextaddress)).getText().toString());
	}

	@Test
	public void aCustomerWithNoStoredPositionSignsInWithoutARangeCheck() throws Exception {
		// About 556 m from where the visit list puts the customer: past the range if it were known.
		SignInTestSupport.fix(app, 39.9137, 116.3975);
		// Two passes, one with a null gpsinfo extra and one with a position of empty strings. Both
		// must skip the range check, even though the fix is past 500 m.
		for (ArrayList<GpsInfoVO> none : java.util.Arrays.asList(null, position("", "", ""))) {
			// Clears the sign-in left by the previous pass.
			visit().remove("signin");
			SignInActivity a = open(none);
			a.findViewById(R.id.signintitle_rightBtn).performClick();
			TestServer.await(a::isFinishing);
			assertEquals(22, shadowOf(a).getResultCode());
		}
	}

	@Test
	public void withNoNetworkForTheAddressThePlacesFoundStillShow() throws Exception {
		// A null active network leaves the device offline, yet the header still shows the first
		// place found.
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SignInActivity a = open();
		assertEquals("39.9087,116.3975", ((TextView) a.findViewById(R.id.signin_headtextaddress)).getText().toString());
	}

	@Test
	public void theBackKeyAsksBeforeDroppingTheComment() throws Exception {
		SignInActivity a = open();
		((android.widget.EditText) a.findViewById(R.id.signin_comment)).setText("客户不在");
		// A full press, down then up, is sent as a real back key would arrive.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The unsent comment keeps the screen open until the dialog is answered.
		assertFalse(a.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("存在未提交的信息，确定退出?", shadowOf(ask).getMessage().toString());
		// The negative button confirms leaving and drops the comment.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aWidePhotoIsDecodedSmallerThanTheScreenAllows() throws Exception {
		SignInActivity a = open();
		int screen = a.getWindowManager().getDefaultDisplay().getWidth();
		a.findViewById(R.id.signin_leftPic).performClick();
		// The shot is four screen widths wide and one screen width tall.
		java.io.File shot = SignInTestSupport.takePicture(a, screen * 4, screen);
		android.graphics.BitmapFactory.Options kept = new android.graphics.BitmapFactory.Options();
		// inJustDecodeBounds reads only the stored size, without decoding pixels.
		kept.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(shot.getPath(), kept);
		// Passes only if the file on disk was rewritten narrower than the four screen widths the
		// camera wrote.
		assertTrue(String.valueOf(kept.outWidth), kept.outWidth < screen * 4);
	}
}
