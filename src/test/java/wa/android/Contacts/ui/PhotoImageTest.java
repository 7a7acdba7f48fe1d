/*
 * Draws PhotoImage on a recording canvas and checks what it paints. Recorder keeps the colour of
 * each circle and the text of each label in call order, so a result of [colour, text] means one
 * circle followed by one label. The first test checks colours picked from the name, and the second
 * a colour fixed by setBackColor.
 */
package wa.android.Contacts.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wa.android.libs.contacts.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoImageTest {

	/** records the circle colour and the text of each draw */
	static class Recorder extends Canvas {
		List<String> seen = new ArrayList<String>();

		@Override
		public void drawCircle(float cx, float cy, float r, Paint paint) {
			// toHexString gives ARGB without leading zeros, for example "ff999999" for an opaque
			// grey.
			seen.add(Integer.toHexString(paint.getColor()));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			seen.add(text);
		}
	}

	private static List<String> draw(PhotoImage image, String name) {
		image.setName(name);
		Recorder canvas = new Recorder();
		image.draw(canvas);
		return canvas.seen;
	}

	private static String color(Activity a, int id) {
		return Integer.toHexString(a.getResources().getColor(id));
	}

	@Test
	public void drawsInitialsOnNameColour() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoImage image = new PhotoImage(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.circlesize, "30dp").addAttribute(R.attr.textsize, "14sp").build());
		// 三丰 -> "sanfeng": 's' 115 % 10; 'J' 74 % 10; '1' 49 % 10
		assertEquals(List.of(color(a, R.color.back_color_5), "三丰"), draw(image, "张三丰"));
		// A two-word Latin name is drawn as its initials, and a number as its first two digits.
		assertEquals(List.of(color(a, R.color.back_color_4), "JS"), draw(image, "John Smith"));
		assertEquals(List.of(color(a, R.color.back_color_9), "13"), draw(image, "13800138000"));
	}

	@Test
	public void fixedBackColourSurvivesRedraw() {
		PhotoImage image = new PhotoImage(Robolectric.buildActivity(Activity.class).setup().get());
		image.setBackColor(Color.parseColor("#999999"));
		draw(image, "李雷");
		// The second draw must keep the fixed colour rather than work it out from the name again.
		assertEquals(List.of("ff999999", "李雷"), draw(image, "李雷"));
	}
}
