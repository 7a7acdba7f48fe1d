package wa.android.libs.groupview;

import android.content.Context;

/**
 * The spacing of a row in a group: its left padding and the common padding, in pixels.
 */
public class WARowStyle {

	private final float density;

	public WARowStyle(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public int getRowPaddingLeft() {
		return (int) (12 * density);
	}

	public int getCommonPadding() {
		return (int) (12 * density);
	}
}
