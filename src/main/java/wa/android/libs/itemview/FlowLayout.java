/*
 * Arranges children in wrapping lines. onMeasure walks the visible children to find the widest
 * line and the total height, and onLayout walks them again in the same order to place them. GONE
 * children take no space in either pass. Each spacing setter requests a new layout so that its
 * change takes effect.
 */
package wa.android.libs.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when one does not fit, with the given
 * spacing between children and between lines.
 */
public class FlowLayout extends ViewGroup {

	private int mVerticalSpacing;
	private int mHorizontalSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmVerticalSpacing(int spacing) {
		mVerticalSpacing = spacing;
		requestLayout();
	}

	public void setmHorizontalSpacing(int spacing) {
		mHorizontalSpacing = spacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With an unspecified width every child fits on one line; otherwise the usable width is
		// the given width less the side padding.
		int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: width - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured no wider than a line, with its height left free.
			child.measure(MeasureSpec.makeMeasureSpec(limit == Integer.MAX_VALUE ? 0 : limit, limit == Integer.MAX_VALUE
					? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// A child wraps only if it is not first on its line, so every line holds at least one
			// child. Example: limit 300, spacing 10, children 120 wide: the second spans 130 to
			// 250 and fits; a third would start at 260 and end at 380, so it wraps.
			if (x > 0 && x + child.getMeasuredWidth() > limit) {
				x = 0;
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + mHorizontalSpacing;
			// x carries a trailing spacing, which is taken off before it counts toward the width.
			widest = Math.max(widest, x - mHorizontalSpacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The height is the last line's top plus that line's height; resolveSize fits both sizes
		// to the parent's specs.
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge of the content area in this view's own coordinates, since r and l are in
		// the parent's.
		int limit = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The wrap test mirrors onMeasure's, shifted by the left padding.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > limit) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
