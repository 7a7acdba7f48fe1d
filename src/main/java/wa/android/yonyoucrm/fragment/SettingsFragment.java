/*
 * Builds the settings screen as a fragment. onCreateView inflates the layout, fills optionList
 * with fixed entries and hides the title's back button and lace view. onResume then rebuilds the
 * scroll panel through refresh, so the panel is recreated every time the fragment resumes. The
 * panel shows a user header first, then one group holding the rows from the app config followed by
 * the fixed entries, and finally the logout view below the group. Rows that are not custom views
 * open their trigger activity when clicked, and a SetConnectionActivity target asks for
 * confirmation first.
 */
package wa.android.yonyoucrm.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.Contacts.ui.PhotoImage;
import wa.android.common.App;
import wa.android.common.activity.AboutActivity;
import wa.android.common.activity.LoginActivity;
import wa.android.common.activity.LogoutActivity;
import wa.android.common.activity.SetConnectionActivity;
import wa.android.common.activity.SettingOption;
import wa.android.common.activity.SettingOptionNormal;
import wa.android.common.activity.SettingOptionView;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.cache.activity.CacheDataActivity;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.groupview.WARow4ValueIcon;
import wa.android.wamodulecrm.SettingOptionLogout;
import wa.android.yonyoucrm.R;

public class SettingsFragment extends Fragment{

	/**
	 * Fixed entries built by initialData; refresh reads them in list order after the config items.
	 */
	private List<SettingOption> optionList = new ArrayList<SettingOption>();
	private ScrollView settingPanel;
	private View backBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without the container as parent, so the root's layout attributes are not
		// resolved against it; container itself is not used.
		View view = View.inflate(getActivity(), R.layout.activity_crmsetting, null);
		// Data is prepared before the view is wired, and both finish here so that settingPanel and
		// optionList are ready when onResume calls refresh.
		initialData();
		initialView(view);

		return view;
	}

	private void initialView(View view){
		((TextView)view.findViewById(R.id.common_title_crm_title)).setText(R.string.setting);

		backBtn = view.findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setVisibility(View.GONE);

		settingPanel = (ScrollView) view.findViewById(R.id.setting_panel);

		View laceView = view.findViewById(R.id.lace);
		laceView.setVisibility(View.GONE);
	}

	private void initialData(){

		// Cleared first because onCreateView runs again whenever the view is recreated; without
		// this each recreation would append another set of entries.
		optionList.clear();

		SettingOption cacheOption = new SettingOptionNormal();
		cacheOption.setDes("本地暂存");
		cacheOption.setTriggerClazz(CacheDataActivity.class);
		cacheOption.setImageResID(R.drawable.ic_local_cahce);
		optionList.add(cacheOption);

		SettingOption aboutOption = new SettingOptionNormal();
		aboutOption.setDes(getString(R.string.about));
		aboutOption.setTriggerClazz(AboutActivity.class);
		aboutOption.setImageResID(R.drawable.set_ic_abt);
		optionList.add(aboutOption);

		// Built as SettingOptionLogout so refresh can pull it out of the group and place it
		// separately under the panel.
		SettingOption logoutOption = new SettingOptionLogout();
		logoutOption.setDes(getString(R.string.logoutCurrentLogin));
		logoutOption.setTriggerClazz(LogoutActivity.class);
		logoutOption.setImageResID(R.drawable.logout_icon);
		optionList.add(logoutOption);
	}

	@Override
	public void onResume() {

		// Runs before super.onResume. It relies on settingPanel having been set in onCreateView, which
		// always precedes onResume.
		refresh();

		super.onResume();
	}

	private void refresh(){

		// Drops the panel built on the previous resume; otherwise each onResume would stack
		// another full copy inside the scroll view.
		settingPanel.removeAllViews();

		WAPanelView panel = new WAPanelView(getActivity());

		WAGroupView group = new WAGroupView(getActivity());

		// Receives the view of the SettingOptionLogout entry during the loop and is attached after
		// the group, so it always sits at the bottom.
		View logout = null;
		{
			View view = View.inflate(getActivity(), R.layout.setting_head_layout, null);

			PhotoImage personImage = (PhotoImage) view.findViewById(R.id.personImage);
			// The header shows the real name from the "username_real" preference and the login
			// name from SavedLoginConfig; the same real name feeds the avatar.
			String userrealname = PreferencesUtil.readPreference(getActivity(), "username_real");
			((TextView)view.findViewById(R.id.setting_head_name)).setText(userrealname);
			((TextView)view.findViewById(R.id.setting_head_id)).setText("ID: " + SavedLoginConfig.getInstance(getActivity()).getUserName());
			personImage.setName(userrealname);
			personImage.setBackColor(Color.parseColor("#999999"));
			// Header row is 90dp tall with a 20dp bottom gap; the 4 left margin is raw pixels, not
			// converted through getPxByDp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPxByDp(90));
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(4, 0, 0, getPxByDp(20));
			panel.addView(view,params);
		}

		//setting items registered in the app config
		loadSettingItems(panel, group);

		// Resulting order inside the group: config items first, then the cache entry, then the
		// about entry, while the logout entry is diverted.
		for (final SettingOption option : optionList) {
			// Checked before SettingOptionView, which the cast shows it also is; swapping the
			// branches would put logout inside the group instead.
			if (option instanceof SettingOptionLogout) {
				logout = ((SettingOptionView) option).getView(getActivity());
			} else if(option instanceof SettingOptionView){
				View view = ((SettingOptionView) option).getView(getActivity());
				view.setPadding(getPxByDp(8), getPxByDp(8), getPxByDp(8), getPxByDp(8));
				group.addRow(view);
			} else {
				WARow4ValueIcon row = new WARow4ValueIcon(getActivity());
				row.setValue(option.getDes());
				row.setIcon(option.getImageResID());
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The class is read at click time, and a null trigger class makes the
						// click do nothing.
						Class<?> clazz = option.getTriggerClazz();
						if (clazz != null) {
							final Intent i = new Intent(getActivity().getBaseContext(), clazz);
							if (clazz == SetConnectionActivity.class) {
								// Confirming with the button labelled submit, which is set as the
								// negative button, starts the activity; the positive cancel button
								// has no listener and only dismisses.
								new AlertDialog.Builder(getActivity()).setTitle(R.string.tip).setMessage(R.string.isModifyConnection)
										.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startActivity(i);
											}
										}).setPositiveButton(R.string.cancel, null).show();
							} else {
								startActivity(i);
							}

						}
					}
				});

				group.addRow(row);
			}
		}

		panel.addGroup(group);

		// The 44dp height overrides WRAP_CONTENT; with a 24dp top margin, at density 2.0 this
		// gives an 88px tall view 48px below the group.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, getPxByDp(24), 0, 0);
		lp.height = getPxByDp(44);

		panel.addView(logout, lp);

		settingPanel.addView(panel);
	}

	/**
	 * Adds config-supplied options as rows to the given group and returns the panel it received
	 * unchanged. Custom views get 8dp padding; other options become icon rows with click handling
	 * like refresh's.
	 */
	private WAPanelView loadSettingItems(WAPanelView panel, WAGroupView group){

		// An empty config list adds nothing, leaving only the fixed entries in the group.
		if (((App) getActivity().getApplicationContext()).getConfig().getSetOptions().size() > 0){

			for (final SettingOption option : ((App) getActivity().getApplicationContext()).getConfig().getSetOptions()) {
				if (option instanceof SettingOptionView) {
					View view = ((SettingOptionView) option).getView(getActivity());
					view.setPadding(getPxByDp(8), getPxByDp(8), getPxByDp(8), getPxByDp(8));
					group.addRow(view);
				} else {
					WARow4ValueIcon row = new WARow4ValueIcon(getActivity());
					row.setValue(option.getDes());
					row.setIcon(option.getImageResID());
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Class<?> clazz = option.getTriggerClazz();
							if (clazz != null) {
								final Intent i = new Intent(getActivity().getBaseContext(), clazz);
								if (clazz == SetConnectionActivity.class) {
									new AlertDialog.Builder(getActivity()).setTitle(R.string.tip).setMessage(R.string.isModifyConnection)
											.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Unlike refresh's handler, confirming here opens
													// LoginActivity, not the option's own trigger class;
													// non-connection targets still start i directly.
													startActivity(new Intent(getActivity().getBaseContext(), LoginActivity.class));
												}
											}).setPositiveButton(R.string.cancel, null).show();
								} else {
									startActivity(i);
								}

							}
						}
					});
					group.addRow(row);
				}
			}
		}

		return panel;
	}

	/**
	 * Converts dp to pixels by multiplying by screen density and truncating, e.g. 8dp at density
	 * 1.5 gives 12px and 3dp gives 4.5, cut to 4px.
	 */
	private final int getPxByDp(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

}
