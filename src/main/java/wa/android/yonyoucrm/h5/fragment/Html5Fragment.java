package wa.android.yonyoucrm.h5.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A main-board tab for an "h5+" function: it shows the page given as its "url" argument.
 */
public class Html5Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String url = getArguments() == null ? null : getArguments().getString("url");
		return new Html5View(getActivity(), url == null ? "about:blank" : url);
	}
}
