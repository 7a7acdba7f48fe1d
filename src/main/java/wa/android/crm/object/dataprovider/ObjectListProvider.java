/*
 * Builds list requests that share one parameter layout: object type, keyword, query id, start
 * line, a fixed count, the funinfo group and the sort/filter items. Each goes to the WA00049
 * component, and the scheme request is added to the same WARequestVO so both answers come back in
 * one reply. onRequested walks every action of that reply in order. It stops at the first refused
 * or unreadable action with message 5 or 4; otherwise it posts one map under replyCode. The
 * request methods set replyCode before sending, and it is read when the reply arrives.
 */
package wa.android.crm.object.dataprovider;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * Asks for a page of an object list ("getObjectList": 25 rows from a start offset, narrowed by the
 * keyword, a query scheme and the sort/filter items) and the list's schemes, sorts and filters
 * ("getSchemeList"). Replies 0 {formlistdata, schemelist} when the schemes were asked too, else 11
 * {formlistdata}; 5 {flagexception} when the server refused, 4 {exception} when the reply could not
 * be read, -11 when nothing came back.
 */
public class ObjectListProvider extends WAVORequester {

	private String objectType;
	private FunInfoVO funInfo;
	/** 0 for a first batch (with the schemes, or the funnel's first page), 11 for a later one. */
	private int replyCode = 11;

	public ObjectListProvider(Activity context, Handler handler, String objectType, FunInfoVO funInfo) {
		super(context, handler, 0);
		this.objectType = objectType;
		this.funInfo = funInfo;
	}

	public void getObjectandSchemeList(String condition, String queryID, List<ParamItem> paramitemlist) {
		// This is set before sending, so the combined reply is posted as 0 with both the
		// formlistdata and schemelist keys.
		replyCode = 0;
		WARequestVO vo = new WARequestVO(this);
		// Start line "1" means this call always asks the first page.
		vo.addWAActionVO("WA00049", list("getObjectList", condition, queryID, "1", paramitemlist));
		WAReqActionVO scheme = WAReqActionVO.createCommonActionVO("getSchemeList");
		scheme.addPar("objecttype", objectType);
		scheme.addPar(funinfo(funInfo));
		// The scheme action is added after the list action. onRequested tells the two apart by
		// action type, not by position.
		vo.addWAActionVO("WA00049", scheme);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	/** The same as the three-argument form; the flag is the funnel mode, which asks no schemes here. */
	public void getObjectandSchemeList(String condition, String queryID, boolean isFunl, List<ParamItem> paramitemlist) {
		getObjectandSchemeList(condition, queryID, paramitemlist);
	}

	public void getObjectList(String condition, String queryID, String start, List<ParamItem> paramitemlist) {
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00049", list("getObjectList", condition, queryID, start, paramitemlist));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	public void getSFunlBnsOpList(ArrayList<ParamItem> params, String stageid, String type, String start) {
		WARequestVO vo = new WARequestVO(this);
		// Start "1" posts 0 and any other start posts 11. For example, "26" (the second page of
		// 25) posts 11.
		replyCode = "1".equals(start) ? 0 : 11;
		// Keyword and query id go out as empty strings; the stage and type are added after the
		// common parameters.
		WAReqActionVO action = list("getSFunlBnsOpList", "", "", start, params);
		action.addPar("stageid", stageid);
		action.addPar("type", type);
		vo.addWAActionVO("WA00049", action);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	private WAReqActionVO list(String actionType, String condition, String queryID, String start,
			List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actionType);
		action.addPar("objecttype", objectType);
		action.addPar("condition", condition);
		action.addPar("queryid", queryID);
		action.addPar("startline", start);
		// Every page asks 25 rows, whatever the start line.
		action.addPar("count", "25");
		action.addPar(funinfo(funInfo));
		action.addPar(paramItems(paramitemlist));
		return action;
	}

	/** The funinfo group of one function. */
	static WAParameterExt funinfo(FunInfoVO funInfo) {
		// A null function yields the group built from null. Otherwise the group is built from a
		// one-element list.
		return FunInfoVO.getListParams("funinfo", funInfo == null ? null : Collections.singletonList(funInfo));
	}

	/** The sort/filter items: paramid, paramvalue and their list values written as JSON. */
	private static WAParameterExt paramItems(List<ParamItem> list) {
		// A null list still sends an empty paramitemlist group.
		WAParValueList rows = new WAParValueList();
		if (list != null) {
			for (ParamItem item : list) {
				WAParValueVO row = new WAParValueVO();
				row.addField("paramid", item.getId());
				row.addField("paramvalue", item.getValue());
				// listvalue is always sent as text. A list becomes JSON such as ["a","b"], null
				// becomes the text null, and a plain string is sent as it is.
				row.addField("listvalue", toJson(item.getListvalue()).toString());
				rows.addItem(row);
			}
		}
		return WAParameterExt.newWAParameterGroup("paramitemlist", rows);
	}

	/**
	 * This converts recursively. Lists become JSONArray, maps become JSONObject, null becomes
	 * JSONObject.NULL, and any other value is returned unchanged. For example, a list holding a
	 * map {k=[1]} becomes [{"k":[1]}].
	 */
	private static Object toJson(Object value) {
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object o : (List<?>) value) {
				array.put(toJson(o));
			}
			return array;
		}
		if (value instanceof Map) {
			// Keys are copied as strings for the JSONObject map constructor. For example, an
			// Integer key 3 becomes "3".
			Map<String, Object> copy = new HashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				copy.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			}
			return new JSONObject(copy);
		}
		return value == null ? JSONObject.NULL : value;
	}

	@Override
	public void onRequested(WARequestVO vo) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (WAReqActionVO action : vo.getReqComponentVO("WA00049").actionList) {
			WAResActionVO res = action.resActionVO;
			// A missing result is reported with the action type as its message, and a refused one
			// with the server's desc. The map may already hold the result of an earlier action.
			if (res == null || res.flag != 0) {
				ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
				flag.getFlagmessageList().add(res == null ? action.getActiontype() : res.desc);
				map.put("flagexception", flag);
				handler.sendMessage(makeMessage(5, map));
				return;
			}
			try {
				// Casting and indexing errors in this decoding are RuntimeExceptions and land in
				// the catch below.
				Map<?, ?> value = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
				if ("getSchemeList".equals(action.getActiontype())) {
					SchemeList schemeList = new SchemeList();
					schemeList.setAttributes((Map<?, ?>) value.get("schemelist"));
					map.put("schemelist", schemeList);
				} else {
					MajorObjectList list = new MajorObjectList();
					list.setAttributes((Map<?, ?>) value.get("formlistdata"));
					map.put("formlistdata", list);
				}
			} catch (RuntimeException e) {
				ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
				// The message is the action type plus the exception's text, e.g. "getSchemeList
				// java.lang.NullPointerException".
				ex.getMessageList().add(action.getActiontype() + " " + e);
				map.put("exception", ex);
				handler.sendMessage(makeMessage(4, map));
				return;
			}
		}
		// This is reached only after every action in the reply was accepted and decoded.
		handler.sendMessage(makeMessage(replyCode, map));
	}

	@Override
	public void onRequestFailed(int code) {
		// No data map is sent; the code -11 is the only signal.
		handler.sendMessage(makeMessage(-11, null));
	}
}
