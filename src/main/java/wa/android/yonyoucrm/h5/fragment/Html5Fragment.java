package wa.android.yonyoucrm.h5.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A main-board tab for an "h5+" function. FragmentFactory gives it no page, so it shows an empty one.
 */
public class Html5Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new Html5View(getActivity(), "about:blank");
	}
}
