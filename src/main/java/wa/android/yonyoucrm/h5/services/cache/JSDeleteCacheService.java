/*
 * Handles the "delete" cache call. It reads the module, the business code and a "data" array of
 * {"objname":...} entries, and collects the names in request order. The names go to
 * CacheManager.deleteCache with the webview's context. The returned flag is wrapped as
 * {"result":{"flag":n,"desc":...}} and sent through onFinish. Flags 0 and 6 use code 17, flags 7
 * and 8 use code 18, and other flags send nothing.
 */
package wa.android.yonyoucrm.h5.services.cache;

import android.os.Handler;
import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.yonyoucrm.h5.services.JSCacheService;

public class JSDeleteCacheService extends JSCacheService {
    private static final String SERVICENAME = "delete";

    public JSDeleteCacheService(IWebview pWebview, Handler handler) {
        super(SERVICENAME, pWebview, handler);
    }

    @Override
    public void onProcess(final JSONObject params) {
        // Null or empty requests get no reply.
        if(params != null && params.length() > 0) {
            JSONObject result = new JSONObject();
            JSONObject deleteResult = new JSONObject();
            try {
                JSONObject jsonParams = params.getJSONObject("params");
                String module = jsonParams.getString("module");
                String businesscode = jsonParams.getString("businesscode");
                // getJSONArray throws when "data" is absent, so a request without it ends in the
                // catch block below.
                JSONArray datas = jsonParams.getJSONArray("data");
                List<String> dataKeys = null;
                if(datas != null) {
                    dataKeys = new ArrayList<>();
                    for(int i = 0; i < datas.length(); i++) {
                        // Each entry must be an object with a string "objname". One bad entry
                        // fails the whole request before any deletion is attempted.
                        dataKeys.add(datas.getJSONObject(i).getString("objname"));
                    }
                }
                int flag = CacheManager.getInstance().deleteCache(pWebview.getContext(), module, businesscode, dataKeys);
                result.put("result", deleteResult);
                deleteResult.put("flag", flag);
                switch (flag) {
                    case 0: // 删除成功
                        deleteResult.put("desc", "");
                        onFinish(17, result);
                        break;
                    // Space that was already reclaimed is still reported under the success code
                    // 17, with flag 6 telling the page which case it was.
                    case 6: // 删除空间已回收
                        deleteResult.put("desc", "空间已回收");
                        onFinish(17, result);
                        break;
                    case 7: // 删除失败
                        deleteResult.put("desc", "缓存删除失败");
                        onFinish(18, result);
                        break;
                    case 8: // 删除空间未申请
                        deleteResult.put("desc", "空间未申请");
                        onFinish(18, result);
                        break;
                    default:
                        break;
                }
            }
            catch (JSONException e) {
                // Parsing errors are answered as flag 7, the same reply as a failed deletion.
                Log.e(getClass().getSimpleName(), e.getMessage());
                try {
                    result.put("result", deleteResult);
                    deleteResult.put("flag", 7);
                    deleteResult.put("desc", "缓存删除失败");
                    onFinish(18, result);
                }
                catch (JSONException e1) {
                    Log.e(getClass().getSimpleName(), e1.getMessage());
                }
            }
        }
    }

}
