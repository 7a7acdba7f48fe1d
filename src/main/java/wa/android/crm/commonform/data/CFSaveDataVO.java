/*
 * Collects the arguments of a form save through its setters and add methods, then toActionVO packs
 * them into one request action named by the action type. Each head field writes itself into one
 * shared parameter list through AbsFieldValue.addTo. Body lines are appended whole, and the last
 * child id given is the one sent.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * What a form saves: the action, the ids, the position, the function and the field values.
 */
public class CFSaveDataVO {

	private String actionType;
	private String clientid;
	private String submittype;
	private String mainid;
	/**
	 * Starts empty so that toActionVO sends an empty string when no body line was added.
	 */
	private String childid = "";
	private GpsInfoVO gpsInfo;
	private List<FunInfoVO> mainfuninfo;
	private ArrayList<ParamItem> paramItems;
	private WAParValueList headData = new WAParValueList();
	private WAParValueList bodyData = new WAParValueList();

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public void addGPSInfo(GpsInfoVO gpsInfo) {
		this.gpsInfo = gpsInfo;
	}

	public void setMainfuninfo(List<FunInfoVO> mainfuninfo) {
		this.mainfuninfo = mainfuninfo;
	}

	public void setParamItems(ArrayList<ParamItem> paramItems) {
		this.paramItems = paramItems;
	}

	public void addHeadValue(AbsFieldValue value) {
		value.addTo(headData);
	}

	public void addBodyLine(String childid, WAParValueList line) {
		// Each call overwrites childid, so every line in bodyData goes out under the id of the
		// last call.
		this.childid = childid;
		bodyData.addItem(line);
	}

	public WAReqActionVO toActionVO() {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actionType);
		action.addPar("clientid", clientid);
		action.addPar("submittype", submittype);
		// A null mainid is sent as an empty string, never as null.
		action.addPar("mainid", mainid == null ? "" : mainid);
		action.addPar("childid", childid);
		if (gpsInfo != null) {
			action.addPar(gpsInfo.getParams("gpsinfo"));
		}
		// Only the first function entry is sent, and only when the list is present, not empty and
		// that entry is not null.
		if (mainfuninfo != null && !mainfuninfo.isEmpty() && mainfuninfo.get(0) != null) {
			action.addPar(mainfuninfo.get(0).getParams("funinfo"));
		}
		action.addPar(ParamItem.getListParams("paramitemlist", paramItems));
		action.addPar(WAParameterExt.newWAParameterGroup("headdata", headData));
		action.addPar(WAParameterExt.newWAParameterGroup("bodydata", bodyData));
		return action;
	}
}
