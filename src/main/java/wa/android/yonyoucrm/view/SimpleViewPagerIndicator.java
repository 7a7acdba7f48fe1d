/*
 * Shows one equal-width title per page of a ViewPager, with a 4-pixel bar under the current page.
 * A tap on a title switches the pager, but the view does not follow the pager itself. The owner
 * must pass page changes to generateTitleView for the text colours, and scroll progress to scroll
 * for the bar.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager with a line under the current one; a title's tap shows its
 * page.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

	private static final int SELECTED = Color.rgb(51, 170, 255);
	private static final int NORMAL = Color.rgb(102, 102, 102);
	private final Paint paint = new Paint();
	private float offset;

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setColor(SELECTED);
	}

	public void setTitles(String[] titles, final ViewPager pager) {
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			// Width 0 with weight 1 splits the row evenly, which the bar width in dispatchDraw
			// assumes.
			tv.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tv.setGravity(Gravity.CENTER);
			tv.setText(titles[i]);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			addView(tv);
		}
		// Colours the first title; if the pager shows another page, the owner has to call
		// generateTitleView again.
		generateTitleView(0);
	}

	public void updateTitles(String[] titles) {
		// Stops at the shorter of the two, so extra titles are ignored and no views are added.
		for (int i = 0; i < getChildCount() && i < titles.length; i++) {
			((TextView) getChildAt(i)).setText(titles[i]);
		}
	}

	/** Colours the title of the shown page. */
	public void generateTitleView(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED : NORMAL);
		}
	}

	/** Moves the line while the pages scroll. */
	public void scroll(int position, float positionOffset) {
		// A page index plus the fraction scrolled: page 1 a quarter of the way to page 2 gives
		// 1.25.
		offset = position + positionOffset;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The child-count check keeps the division from using zero. With 4 titles on a view 400
		// pixels wide, w is 100, so an offset of 1.25 draws the bar from x 125 to 225.
		if (getChildCount() > 0) {
			float w = (float) getWidth() / getChildCount();
			canvas.drawRect(offset * w, getHeight() - 4, (offset + 1) * w, getHeight(), paint);
		}
	}
}
