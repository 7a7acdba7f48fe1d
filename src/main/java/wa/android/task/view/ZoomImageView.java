/*
 * Zooms the view itself with a two-finger pinch. Every touch goes to a ScaleGestureDetector whose
 * listener multiplies the current scale by the gesture's factor, clamps the result to 1..4, and
 * applies it to both axes.
 */
package wa.android.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that two fingers zoom in and out (1 to 4 times).
 */
public class ZoomImageView extends ImageView {

	private final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(),
			new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector d) {
					// For example, at 3.5 a factor of 1.5 gives 5.25, which is clamped to 4; at 1
					// a factor of 0.8 gives 0.8, which is raised back to 1.
					float scale = Math.max(1f, Math.min(getScaleX() * d.getScaleFactor(), 4f));
					setScaleX(scale);
					setScaleY(scale);
					return true;
				}
			});

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Consuming every touch keeps the later events of the gesture coming to this view.
		return true;
	}
}
