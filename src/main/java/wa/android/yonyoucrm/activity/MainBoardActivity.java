/*
 * Builds the bottom tab bar in onCreate. addTab appends a fragment to fragments and a tab label to
 * tabBar in one step, so child i of tabBar and fragments.get(i) belong together. Home comes first,
 * then one tab per bottom_bar function; Html5 fragments receive a "url" argument. showTab(0) opens
 * home. showTab adds a fragment the first time it is shown and afterwards only hides and shows it,
 * so fragments keep their state between tabs.
 */
package wa.android.yonyoucrm.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.FragmentFactory;
import wa.android.yonyoucrm.fragment.HomeFragment;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;

/**
 * The main board: a bottom tab bar, the home tab first, then one tab per function of the stored
 * bottom_bar list; each tab's fragment stays while another is shown.
 */
public class MainBoardActivity extends BaseActivity {

	private LinearLayout tabBar;
	/**
	 * Index-aligned with tabBar's children; addTab is the only place that appends to it.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_board);
		tabBar = (LinearLayout) findViewById(R.id.main_tabs);
		addTab(getString(R.string.home), new HomeFragment());
		FragmentFactory factory = new FragmentFactory();
		// The order of the stored bottom_bar functions gives the tab order after home.
		for (FuncVO func : FuncVO.getFuncList("bottom_bar", this)) {
			Fragment fragment = factory.createFragment(func);
			if (fragment instanceof Html5Fragment) {
				// the page of an h5+ function: its own address, or the page map's for its code
				String url = func.getUrlVos().get(0).getUrl().trim();
				Bundle args = new Bundle();
				args.putString("url", url.startsWith("h5+:") ? url.substring(4)
						: JSPagesManager.getInstance(getApplicationContext()).getUrl(func.getCode()));
				fragment.setArguments(args);
			}
			addTab(func.getName(), fragment);
		}
		showTab(0);
	}

	private void addTab(String name, Fragment fragment) {
		// Taken before the add, so it equals the new fragment's position; the click listener keeps
		// that value.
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
		// Width 0 with weight 1 shares the bar's width equally among all tabs.
		tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Assumes main_tabs holds only the tabs addTab created, because child i is paired with
		// fragments.get(i).
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.tab_normal));
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (fragment.isAdded()) {
					transaction.show(fragment);
				} else {
					// Added into main_content the first time the tab is chosen; later choices only
					// hide or show it.
					transaction.add(R.id.main_content, fragment);
				}
			} else if (fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		// All color, show, hide and add changes for this switch go in one transaction.
		transaction.commit();
	}
}
