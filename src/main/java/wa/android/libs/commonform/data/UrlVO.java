/*
 * Holds an address and its parameter list, both set once in the constructor; the list reference is
 * kept as given, so later changes by the caller show here.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.List;

/**
 * The address a function opens and its parameters.
 */
public class UrlVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private List<ParamItem> paramItems;

	public UrlVO(String url, List<ParamItem> paramItems) {
		this.url = url;
		this.paramItems = paramItems;
	}

	public String getUrl() {
		return url;
	}

	public List<ParamItem> getParamItems() {
		return paramItems;
	}
}
