/*
 * Picks the fragment to show for a menu function: four fixed codes get dedicated fragments, and
 * any other code gets an HTML5 page or a blank fragment based on its first URL.
 */
package wa.android.yonyoucrm.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.UrlVO;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;

public class FragmentFactory {
	private Fragment mFrag;
	/**
	 * Both fields hold only the latest call's input and result, and each call overwrites them.
	 */
	private FuncVO funcVO;

	public Fragment createFragment(FuncVO data) {
		funcVO = data;
		return switchFragment();

	}

	private Fragment switchFragment() {
		// Only CA34 is compared ignoring case, so "ca34" matches but "m01" does not.
		if(funcVO.getCode().equalsIgnoreCase("CA34")){
			mFrag = new VisitFragment();
		}else if(funcVO.getCode().equals("M01")){
			mFrag = new NotificationFragment();
		}else if(funcVO.getCode().equals("M06")){
			mFrag = new SalesOrderFragment();
		}else if(funcVO.getCode().equals("M03")){
			mFrag = new SettingsFragment();
		}else{
				// Functions whose first URL starts with "h5+" are shown as HTML5 pages
				ArrayList<UrlVO> urlVOs=funcVO.getUrlVos();
				// A null or empty URL list falls through to a blank fragment.
				if(urlVOs!=null&&urlVOs.size()>0){
					UrlVO urlVO=urlVOs.get(0);
					// Leading spaces are trimmed first, so " h5+page" still counts.
					if(urlVO.getUrl().trim().startsWith("h5+")){
						mFrag = new Html5Fragment();
					}else{
						mFrag = new BlankFragment();
					}
				}else{
					mFrag = new BlankFragment();
				}
		}
		return mFrag;
	}

}
