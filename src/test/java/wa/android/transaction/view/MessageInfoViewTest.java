/*
 * Checks that MessageInfoView's setValue adds a colon after the title. It also checks that the
 * right arrow stays GONE until the row itself is set visible.
 */
package wa.android.transaction.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageInfoViewTest {

	@Test
	public void showsTitleValueAndArrowOnlyWhenVisible() {
		MessageInfoView row = new MessageInfoView(Robolectric.buildActivity(Activity.class).setup().get());
		row.setValue("金额", "100");
		assertEquals("金额:", row.getTitleTextView().getText().toString());
		assertEquals("100", row.getSizeTextView().getText().toString());
		assertEquals(View.GONE, row.getRightIconImageView().getVisibility());
		row.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, row.getRightIconImageView().getVisibility());
	}
}
