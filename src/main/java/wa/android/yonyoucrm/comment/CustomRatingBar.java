/*
 * Builds five ImageViews in the constructor, each with a click listener holding its 1-based
 * number. show stores the rating and draws the first n stars golden and the rest silver. Tapping
 * the star equal to the current rating calls reset, which clears the rating to 0 and fires
 * onResetRating. Any other tap fires onRatingChanged with n. show itself notifies no one.
 */
package wa.android.yonyoucrm.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wa.android.yonyoucrm.R;

/**
 * Five stars: tapping the n-th gives n; tapping the current one again clears the rating.
 */
public class CustomRatingBar extends LinearLayout {

	public interface OnCustomRatingBarChangeListener {
		void onResetRating(CustomRatingBar ratingBar, float rating);

		void onRatingChanged(CustomRatingBar ratingBar, float rating);
	}

	private final ImageView[] stars = new ImageView[5];
	private OnCustomRatingBarChangeListener listener;
	/**
	 * Ranges from 0 to 5, where 0 means no rating.
	 */
	private int rating;

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < stars.length; i++) {
			// A final copy, so each listener captures its own star's number; i + 1 makes the first
			// star 1.
			final int n = i + 1;
			stars[i] = new ImageView(context);
			stars[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (n == rating) {
						reset();
					} else {
						show(n);
						if (listener != null) {
							listener.onRatingChanged(CustomRatingBar.this, n);
						}
					}
				}
			});
			addView(stars[i]);
		}
		// Starts at 0 with all stars silver; no listener exists yet, so nothing is notified.
		show(0);
	}

	public void setOnCustomRatingBarChangeListener(OnCustomRatingBarChangeListener listener) {
		this.listener = listener;
	}

	public void reset() {
		show(0);
		// reset is public, so calling it from outside also fires onResetRating.
		if (listener != null) {
			listener.onResetRating(this, 0);
		}
	}

	private void show(int n) {
		rating = n;
		for (int i = 0; i < stars.length; i++) {
			// With n = 3, indices 0 to 2 are golden and 3 to 4 are silver.
			stars[i].setImageResource(i < n ? R.drawable.list_ic_star_golden : R.drawable.list_ic_star_silver);
		}
	}
}
