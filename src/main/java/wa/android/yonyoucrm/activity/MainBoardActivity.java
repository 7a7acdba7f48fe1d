package wa.android.yonyoucrm.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.SettingsFragment;

/**
 * The main board: a bottom tab bar, each tab showing its fragment above it.
 */
public class MainBoardActivity extends BaseActivity {

	private LinearLayout tabBar;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_board);
		tabBar = (LinearLayout) findViewById(R.id.main_tabs);
		addTab(getString(R.string.setting), new SettingsFragment());
		showTab(0);
	}

	private void addTab(String name, Fragment fragment) {
		final int index = fragments.size();
		fragments.add(fragment);
		TextView tab = new TextView(this);
		tab.setText(name);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(index);
			}
		});
		tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	private void showTab(int index) {
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.tab_normal));
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments.get(index)).commit();
	}
}
