/*
 * Builds the settings entry as a new centered, white, 16 sp text view on the logout_back color,
 * showing getDes(). Tapping it starts the activity that getTriggerClazz returns, using the context
 * passed to getView. Each call builds a fresh view with its own listener.
 */
package wa.android.wamodulecrm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.SettingOption;
import wa.android.common.activity.SettingOptionView;
import wa.android.yonyoucrm.R;

/**
 * The log-out button at the foot of the settings tab; it opens its trigger screen.
 */
public class SettingOptionLogout extends SettingOption implements SettingOptionView {

	@Override
	public View getView(final Context context) {
		TextView view = new TextView(context);
		view.setText(getDes());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		// The unit is sp, the default unit of setTextSize.
		view.setTextSize(16);
		view.setBackgroundResource(R.color.logout_back);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started from the context given to getView, not from one stored
				// in the object.
				context.startActivity(new Intent(context, getTriggerClazz()));
			}
		});
		return view;
	}
}
