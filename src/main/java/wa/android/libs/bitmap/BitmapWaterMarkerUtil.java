package wa.android.libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Marks a picture: an optional mark picture in the top left corner and lines of text in the bottom
 * left corner, the text size 12 times the given scale.
 */
public class BitmapWaterMarkerUtil {

	public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark, String[] texts, float textPx) {
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		if (watermark != null) {
			canvas.drawBitmap(watermark, 0, 0, null);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12 * textPx);
		float line = paint.getFontSpacing();
		float y = out.getHeight() - line * (texts.length - 1) - line / 2;
		for (String text : texts) {
			canvas.drawText(text, line / 2, y, paint);
			y += line;
		}
		return out;
	}
}
