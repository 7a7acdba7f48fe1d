package wa.android.common.activity;

import android.content.Context;
import android.view.View;

/**
 * A settings row that draws its own view.
 */
public interface SettingOptionView {

	View getView(Context context);
}
