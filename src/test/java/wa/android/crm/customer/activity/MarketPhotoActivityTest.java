/*
 * Robolectric tests for the photo grid screen. setUp hands MarketPhotoActivity three AttachmentVO
 * entries through the static TempStaticDataContainerForTransmit, starts it with the intent extras,
 * and each test then drives the built activity. The helpers cell and width read a cell's bitmap
 * width, which is how the tests tell the 20-pixel-wide stored picture from the 12-pixel-wide ones.
 * The later tests follow a tap into PicDetaiActivity, built by hand from the intent the grid
 * started, through a rotation or a full teardown, and finally check the result the screen returns
 * when backing out.
 */
package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.module.v63task.R;
import wa.android.task.activity.PicDetaiActivity;
import wa.android.task.view.ZoomImageView;

@RunWith(RobolectricTestRunner.class)
public class MarketPhotoActivityTest {

	/** PNG pictures of 20x10 and 12x16 pixels */
	private static final String PNG_20X10 = "iVBORw0KGgoAAAANSUhEUgAAABQAAAAKCAYAAAC0VX7mAAAAF0lEQVR4nGPoU1n1n5qYYdTAUQOHo4EAvvbXKCs6b5kAAAAASUVORK5CYII=";
	private static final String PNG_12X16 = "iVBORw0KGgoAAAANSUhEUgAAAAwAAAAQCAYAAAAiYZ4HAAAAF0lEQVR4nGP4e8P0PymYYVTDqIbhqwEAyDRG37w0z1kAAAAASUVORK5CYII=";

	private ArrayList<AttachmentVO> pics = new ArrayList<AttachmentVO>();
	private ActivityController<MarketPhotoActivity> controller;
	private GridView grid;

	/** Starts the screen with what CFPhotoView sends: a stored picture, a new photo file and one marked for deletion. */
	@Before
	public void setUp() throws Exception {
		// The container is static, so entries a previous test left behind are cleared before this
		// one stores its list.
		TempStaticDataContainerForTransmit.clearTempData();
		AttachmentVO stored = new AttachmentVO();
		stored.setFileid("F1");
		stored.setFilecontent(PNG_20X10);
		// The new photo lives on disk in the app's cache directory; the taken entry carries only a
		// path and file name and no filecontent, so its picture can come only from this file.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "myImage");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "20240101100000.jpg"));
		// Flag 0 is Base64.DEFAULT, and the decoded bytes are written unchanged under a .jpg name.
		out.write(Base64.decode(PNG_12X16, 0));
		out.close();
		AttachmentVO taken = new AttachmentVO();
		taken.setFileid("");
		taken.setPath(dir + "/");
		taken.setFilename("20240101100000.jpg");
		AttachmentVO deleted = new AttachmentVO();
		deleted.setFlag("Y");
		deleted.setFilecontent(PNG_12X16);
		pics.add(stored);
		pics.add(deleted);
		pics.add(taken);

		// The list itself goes into the container under the key pics, and the intent carries only
		// that key; the last test checks that the very same list object is still stored there.
		TempStaticDataContainerForTransmit.setTempData("pics", pics);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPhotoActivity.class);
		intent.putExtra(TempStaticDataContainerForTransmit.TEMP_TRANS, "pics");
		intent.putExtra("isClicked", "0");
		intent.putExtra("isCompress", false);
		intent.putExtra("itemkey", "photo1");
		intent.putExtra("fileid", "F1");
		intent.putExtra("title", "现场照片");
		intent.putExtra("funinfo", new FunInfoVO());
		intent.putExtra("mainid", "CUS001");
		intent.putExtra("viewAttribute", new ElementDataVO());
		// setup() takes the activity through create, start, resume and visible, so the grid is
		// attached and has child views to read.
		controller = Robolectric.buildActivity(MarketPhotoActivity.class, intent).setup();
		grid = (GridView) controller.get().findViewById(R.id.task_photo_grid);
	}

	/**
	 * Throws ClassCastException if the view holds a drawable that is not a BitmapDrawable, and
	 * NullPointerException if it holds none.
	 */
	private static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/** The picture of the i-th cell. */
	private ImageView cell(int i) {
		// getChildAt counts the grid's attached child views, not adapter positions.
		return (ImageView) grid.getChildAt(i).findViewById(R.id.image);
	}

	@Test
	public void showsThePicturesPassedIn() {
		assertEquals("现场照片", ((TextView) controller.get().findViewById(R.id.titlePanel_titleTextView)).getText().toString());
		// the two pictures, then the add cell
		assertEquals(3, grid.getChildCount());
		assertEquals(20, width(cell(0)));
		assertEquals(12, width(cell(1)));
	}

	@Test
	public void aTapOpensThePictureFullSize() {
		cell(1).performClick();
		// The shadow records the intent instead of launching anything, and getNextStartedActivity
		// removes it from that record, so it can be read only once.
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PicDetaiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("MarketPhotoActivity", next.getStringExtra("fromWhere"));
		PicDetaiActivity detail = Robolectric.buildActivity(PicDetaiActivity.class, next).setup().get();
		assertEquals(12, width((ZoomImageView) detail.findViewById(R.id.pic_view)));
		assertEquals("图片详情", ((TextView) detail.findViewById(R.id.title_common_title)).getText().toString());
	}

	@Test
	public void thePictureShowsAgainAfterTheScreenTurns() {
		cell(1).performClick();
		ActivityController<PicDetaiActivity> detail = Robolectric.buildActivity(PicDetaiActivity.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup();
		// Copies the current configuration with only the orientation changed; Robolectric's
		// configurationChange then either calls onConfigurationChanged or recreates the activity,
		// depending on the changes the activity declares it handles.
		Configuration turned = new Configuration(detail.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		detail.configurationChange(turned);
		assertEquals(12, width((ZoomImageView) detail.get().findViewById(R.id.pic_view)));
	}

	@Test
	public void goingBackHandsTheItemkeyAndPicturesBack() {
		cell(0).performClick();
		// The detail screen is taken all the way to destroy before going back, so anything it does
		// on leaving has happened by the time the back button is pressed.
		Robolectric.buildActivity(PicDetaiActivity.class, shadowOf(controller.get()).getNextStartedActivity())
				.setup().pause().stop().destroy();
		controller.get().findViewById(R.id.titlePanel_backBtn).performClick();
		assertEquals(888, shadowOf(controller.get()).getResultCode());
		assertEquals("photo1", shadowOf(controller.get()).getResultIntent().getStringExtra("itemkey"));
		// assertSame requires the identical object, not an equal copy.
		assertSame(pics, TempStaticDataContainerForTransmit.getTempData("pics"));
	}
}
