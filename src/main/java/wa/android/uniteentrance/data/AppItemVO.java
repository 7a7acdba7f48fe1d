/*
 * Holds one external app entry. The five values given to the constructor are fixed;
 * currentPageDesc starts as null and is the only field that can change afterwards. The class is
 * Serializable, so an entry can be put into an Intent extra or a Bundle.
 */
package wa.android.uniteentrance.data;

import java.io.Serializable;

/**
 * Another WA app a home function opens: its package, the screen to open, and where to download it.
 */
public class AppItemVO implements Serializable {

	/**
	 * Fixed version id, so serialized entries stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String packageName;
	private String loadurl;
	private String iconpath;
	/**
	 * The constructor's page description never changes; the current one is tracked separately in
	 * currentPageDesc.
	 */
	private String firstPageDesc;
	private String currentPageDesc;

	public AppItemVO(String name, String packageName, String loadurl, String iconpath, String firstPageDesc) {
		this.name = name;
		this.packageName = packageName;
		this.loadurl = loadurl;
		this.iconpath = iconpath;
		this.firstPageDesc = firstPageDesc;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLoadurl() {
		return loadurl;
	}

	public String getIconpath() {
		return iconpath;
	}

	public String getFirstPageDesc() {
		return firstPageDesc;
	}

	public String getCurrentPageDesc() {
		return currentPageDesc;
	}

	public void setCurrentPageDesc(String currentPageDesc) {
		this.currentPageDesc = currentPageDesc;
	}
}
