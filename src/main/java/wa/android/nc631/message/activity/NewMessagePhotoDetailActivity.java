package wa.android.nc631.message.activity;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * A picture shown large. Only started by the code, with nothing that describes its content: its title and a way back.
 */
public class NewMessagePhotoDetailActivity extends TitleOnlyActivity {

	public NewMessagePhotoDetailActivity() {
		super(R.string.photo_detail_title);
	}
}
