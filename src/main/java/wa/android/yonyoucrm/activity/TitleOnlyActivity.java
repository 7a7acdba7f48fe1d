package wa.android.yonyoucrm.activity;

import android.os.Bundle;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * A screen the home grid opens whose content nothing describes: its title and a way back. The title
 * is extra "title", else the name of the function in extra "funInfo", else the screen's own.
 */
public class TitleOnlyActivity extends BaseActivity {

	private int titleRes;

	public TitleOnlyActivity() {
	}

	public TitleOnlyActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		setCommonTitle(titleRes != 0 ? titleRes : R.string.app_name);
		String title = getIntent().getStringExtra("title");
		FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		if (title == null && funInfo != null) {
			title = funInfo.getName();
		}
		if (title != null) {
			((TextView) findViewById(R.id.common_title_crm_title)).setText(title);
		}
	}
}
