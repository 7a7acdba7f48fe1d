/*
 * One action of a request: a type plus named parameters, turned into JSON by WARequestVO.toJson.
 * After readReply, resActionVO holds the server's answer, matched to this action by its position.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action of a request, with its parameters; after the reply, resActionVO holds the server's
 * answer to it.
 */
public class WAReqActionVO {

	private String actiontype;
	private List<WAParameterExt> parlist = new ArrayList<WAParameterExt>();
	/**
	 * Stays null until readReply matches a reply action to this action's position.
	 */
	public WAResActionVO resActionVO;

	public static WAReqActionVO createCommonActionVO(String actiontype) {
		WAReqActionVO vo = new WAReqActionVO();
		vo.actiontype = actiontype;
		return vo;
	}

	public String getActiontype() {
		return actiontype;
	}

	/**
	 * Parameters are kept in the order they are added, and a repeated id adds a second entry.
	 */
	public void addPar(String id, String value) {
		parlist.add(new WAParameterExt(id, value));
	}

	public void addPar(String id, List<String> values) {
		parlist.add(new WAParameterExt(id, values));
	}

	public void addPar(WAParameterExt par) {
		parlist.add(par);
	}

	/**
	 * Gives {"actiontype":..., "paramlist":[...]}, with each parameter serialized by
	 * WAParameterExt.toJson.
	 */
	JSONObject toJson() throws JSONException {
		JSONArray pars = new JSONArray();
		for (WAParameterExt par : parlist) {
			pars.put(par.toJson());
		}
		return new JSONObject().put("actiontype", actiontype).put("paramlist", pars);
	}
}
