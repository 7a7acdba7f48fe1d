package wa.android.yonyoucrm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wa.android.yonyoucrm.R;

/**
 * A main-board tab with nothing to show: an empty page under a title bar without a back button.
 * Tabs whose content nothing describes extend it with their title.
 */
public class BlankFragment extends Fragment {

	protected int titleRes() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_title_only, container, false);
		if (titleRes() != 0) {
			((TextView) view.findViewById(R.id.common_title_crm_title)).setText(titleRes());
		}
		view.findViewById(R.id.common_title_crm_bkbtn).setVisibility(View.GONE);
		return view;
	}
}
