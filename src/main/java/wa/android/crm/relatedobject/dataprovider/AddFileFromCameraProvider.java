/*
 * Uploads one file to a record. postFile reads the whole file, base64-encodes it and sends it with
 * the record, org, client and GPS parameters. onRequested turns the reply's flag into message 31
 * on success, or into message 5 carrying the shared flagexception map from
 * GetEmployeeProvider.flag.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Uploads a photo file to a record ("addFileFromCamera", the file's name and base64 content).
 * Posts 31 when stored (the page then refetches its related items); a refusal posts 5
 * {flagexception}.
 */
public class AddFileFromCameraProvider extends WAVORequester {

	public AddFileFromCameraProvider(Activity context, Handler handler) {
		super(context, handler, 100);
	}

	public void postFile(String objectid, String orgid, GpsInfoVO gpsInfo, File file, String clientid) throws IOException {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("addFileFromCamera");
		action.addPar("id", objectid);
		action.addPar("orgid", orgid);
		action.addPar("clientid", clientid);
		action.addPar("filename", file.getName());
		// The whole file is read into memory before the request is built; if reading fails, the
		// IOException leaves postFile and nothing is sent. NO_WRAP keeps the base64 text on one
		// line.
		action.addPar("content", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
		action.addPar(gpsInfo.getParams("gpslocation"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		handler.sendMessage(res.flag == 0 ? makeMessage(31, null) : makeMessage(5, GetEmployeeProvider.flag(res.desc)));
	}
}
