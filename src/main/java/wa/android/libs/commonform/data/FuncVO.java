package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.graphics.drawable.Drawable;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.dragablegrid.MenuItemVO;
import wa.android.uniteentrance.data.AppItemVO;
import wa.android.libs.commonform.R;

/**
 * A function the server grants the user (a tab, a home grid item or a header page), from the lists
 * stored at login.
 */
public class FuncVO extends MenuItemVO {

	private static final long serialVersionUID = 1L;

	/** The preference a function list is stored under, by list name. */
	public static final String PREF_PREFIX = "funclist_";

	private String code;
	private String name;
	private String bnstype;
	private String winid;
	private boolean removed;
	private String badge;
	private ArrayList<UrlVO> urlVos = new ArrayList<UrlVO>();
	private ArrayList<FuncVO> childList = new ArrayList<FuncVO>();

	/**
	 * The stored list of that name ("bottom_bar", "main_list", "header_list"); empty when none is
	 * stored.
	 */
	public static ArrayList<FuncVO> getFuncList(String listName, Context context) {
		try {
			String json = PreferencesUtil.readPreference(context, PREF_PREFIX + listName);
			return decode(new JSONArray(json.length() == 0 ? "[]" : json));
		} catch (JSONException e) {
			return new ArrayList<FuncVO>();
		}
	}

	private static ArrayList<FuncVO> decode(JSONArray array) throws JSONException {
		ArrayList<FuncVO> list = new ArrayList<FuncVO>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			FuncVO func = new FuncVO();
			func.code = json.optString("code");
			func.name = json.optString("name");
			func.bnstype = json.optString("bnstype");
			func.winid = json.optString("winid");
			func.removed = "Y".equals(json.optString("removed"));
			JSONArray urls = json.optJSONArray("urls");
			for (int j = 0; urls != null && j < urls.length(); j++) {
				JSONObject url = urls.getJSONObject(j);
				ArrayList<ParamItem> params = new ArrayList<ParamItem>();
				JSONArray items = url.optJSONArray("paramitem");
				for (int k = 0; items != null && k < items.length(); k++) {
					params.add(new ParamItem(items.getJSONObject(k).optString("paramid"), items.getJSONObject(k).optString("paramvalue")));
				}
				func.urlVos.add(new UrlVO(url.optString("url"), params));
			}
			func.childList = decode(json.optJSONArray("children"));
			list.add(func);
		}
		return list;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getBnstype() {
		return bnstype;
	}

	public String getwInid() {
		return winid;
	}

	public ArrayList<UrlVO> getUrlVos() {
		return urlVos;
	}

	public ArrayList<FuncVO> getChildList() {
		return childList;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getBadge() {
		return badge;
	}

	/** The function's icon. */
	public Drawable getPic(Context context) {
		return context.getResources().getDrawable(R.drawable.func_icon);
	}

	/**
	 * The WA app a function opens: its first url is the app's package; that url's parameters give the
	 * download address (loadurl), the icon (iconpath) and the first screen (firstpagedesc).
	 */
	public AppItemVO createAppItem() {
		UrlVO url = urlVos.get(0);
		Map<String, String> params = new HashMap<String, String>();
		for (ParamItem p : url.getParamItems()) {
			params.put(p.getId(), p.getValue());
		}
		return new AppItemVO(name, url.getUrl(), params.get("loadurl"), params.get("iconpath"),
				params.containsKey("firstpagedesc") ? params.get("firstpagedesc") : "");
	}
}
