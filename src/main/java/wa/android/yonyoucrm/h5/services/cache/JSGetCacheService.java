/*
 * Handles the "get" cache call. It collects the requested object names from the "data" array and
 * lets CacheManager.getCache look them up for the module and business code. The found contents are
 * read back from a map it passed in. On flag 0 the reply carries a "data" array of
 * {"objname","content"} pairs with code 17. Flags 5 and 8 reply with code 18 and no data, and
 * other flags send nothing.
 */
package wa.android.yonyoucrm.h5.services.cache;

import android.os.Handler;
import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.yonyoucrm.h5.services.JSCacheService;

public class JSGetCacheService extends JSCacheService {
    private static final String SERVICENAME = "get";

    public JSGetCacheService(IWebview pWebview, Handler handler) {
        super(SERVICENAME, pWebview, handler);
    }

    @Override
    public void onProcess(final JSONObject params) {
        // Null or empty requests are ignored without a reply.
        if(params != null && params.length() > 0) {
            JSONObject result = new JSONObject();
            JSONObject getResult = new JSONObject();
            try {
                JSONObject jsonParams = params.getJSONObject("params");
                String module = jsonParams.getString("module");
                String businesscode = jsonParams.getString("businesscode");
                JSONArray datas = jsonParams.getJSONArray("data");
                // The list is created even for an empty array, so getCache always receives a
                // non-null key list.
                List<String> dataKeys = new ArrayList<>();
                if(datas != null) {
                    for(int i = 0; i < datas.length(); i++) {
                        dataKeys.add(datas.getJSONObject(i).getString("objname"));
                    }
                }
                // This map is the output handed to getCache, and whatever entries it holds after
                // the call become the reply data.
                Map<String, String> resultMap = new HashMap<>();
                int flag = CacheManager.getInstance().getCache(pWebview.getContext(), module, businesscode, dataKeys, resultMap);
                result.put("result", getResult);
                getResult.put("flag", flag);
                switch (flag) {
                    case 0: // 获取成功
                        JSONArray resultDatas = new JSONArray();
                        // Iteration follows HashMap order, so the reply array need not match the
                        // order of the requested names. For example, asking for "a" then "b" may
                        // return "b" first.
                        for(String objName : resultMap.keySet()) {
                            JSONObject objJson = new JSONObject();
                            objJson.put("objname", objName);
                            // Content is copied as the stored string and is not parsed as JSON.
                            objJson.put("content", resultMap.get(objName));
                            resultDatas.put(objJson);
                        }
                        getResult.put("desc", "");
                        getResult.put("data", resultDatas);
                        onFinish(17, result);
                        break;
                    // Failure replies carry no "data" key, only flag and desc.
                    case 5: // 获取失败
                        getResult.put("desc", "缓存获取失败");
                        onFinish(18, result);
                        break;
                    case 8: // 获取空间未申请
                        getResult.put("desc", "空间未申请");
                        onFinish(18, result);
                        break;
                    default:
                        break;
                }
            }
            catch (JSONException e) {
                // Malformed requests, such as a missing "data" array or an entry without
                // "objname", reply as flag 5 with code 18.
                Log.e(getClass().getSimpleName(), e.getMessage());
                try {
                    result.put("result", getResult);
                    getResult.put("flag", 5);
                    getResult.put("desc", "缓存获取失败");
                    onFinish(18, result);
                }
                catch (JSONException e1) {
                    Log.e(getClass().getSimpleName(), e1.getMessage());
                }
            }
        }
    }

}
