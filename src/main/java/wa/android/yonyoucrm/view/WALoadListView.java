/*
 * Turns vertical drags into refresh requests while still passing every touch event on to ListView
 * for normal scrolling. A press stores its start y. Moves at the top of the list stretch the
 * header and change its hint. The release compares the whole drag with a threshold of 60 dp. Once
 * a request is made, refreshing blocks further drags until the owner calls onRefreshComplete,
 * which also collapses the header.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with one header row (list positions are data index + 1): pulling down at the top asks the
 * listener to refresh (onUpRefresh); pulling up at the bottom, when allowed, to load more
 * (onDownRefresh). onRefreshComplete ends either.
 */
public class WALoadListView extends ListView {

	public interface OnRefreshListener {
		void onUpRefresh();

		void onDownRefresh();
	}

	private final TextView header;
	private OnRefreshListener listener;
	private boolean canDrag = true;
	private boolean canPullUp = true;
	private boolean refreshing;
	/**
	 * -1 means no press is being tracked; it is set back on release.
	 */
	private float downY = -1;

	public WALoadListView(Context context) {
		this(context, null);
	}

	public WALoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(0);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	/**
	 * Sets the same flag as setCanPullUp.
	 */
	public void setCanLoad(boolean canLoad) {
		this.canPullUp = canLoad;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("");
		header.setHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 60 dp in pixels, for example 120 at a density of 2.
		int threshold = (int) (60 * getResources().getDisplayMetrics().density);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing && canDrag && getFirstVisiblePosition() == 0 && ev.getY() > downY) {
				// The header height follows the drag but stops at twice the threshold: with a
				// threshold of 120, a 300-pixel drag gives 240.
				header.setHeight((int) Math.min(ev.getY() - downY, 2 * threshold));
				header.setText(ev.getY() - downY > threshold ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Without a recorded press, dy is 0 and the release just resets the header; a negative
			// dy means an upward pull.
			float dy = downY < 0 ? 0 : ev.getY() - downY;
			downY = -1;
			if (listener != null && !refreshing && canDrag) {
				if (dy > threshold && getFirstVisiblePosition() == 0) {
					refreshing = true;
					header.setText("正在刷新...");
					listener.onUpRefresh();
				} else if (canPullUp && -dy > threshold && getLastVisiblePosition() == getCount() - 1) {
					// Reached for an upward pull longer than the threshold while the last position
					// is visible; getCount includes the header row.
					refreshing = true;
					listener.onDownRefresh();
				} else {
					onRefreshComplete();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
