/*
 * Handles the "put" cache call. It turns the "data" array into a map from each "objname" to its
 * "content" string. That map goes to CacheManager.putCache for the given module and business code.
 * The returned flag is wrapped as {"result":{"flag":n,"desc":...}}. Flag 0 replies with code 17,
 * flags 3, 4 and 8 reply with code 18, and other flags send nothing.
 */
package wa.android.yonyoucrm.h5.services.cache;

import android.os.Handler;
import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.yonyoucrm.h5.services.JSCacheService;

public class JSPutCacheService extends JSCacheService {
    private static final String SERVICENAME = "put";

    public JSPutCacheService(IWebview pWebview, Handler handler) {
        super(SERVICENAME, pWebview, handler);
    }

    @Override
    public void onProcess(final JSONObject params) {
        // Null or empty requests are ignored without a reply.
        if(params != null && params.length() > 0) {
            JSONObject result = new JSONObject();
            JSONObject putResult = new JSONObject();
            try {
                JSONObject jsonParams = params.getJSONObject("params");
                String module = jsonParams.getString("module");
                String businesscode = jsonParams.getString("businesscode");
                JSONArray datas = jsonParams.getJSONArray("data");
                // Map keys are unique, so when two entries share an objname the later content
                // replaces the earlier one. For example,
                // [{"objname":"x","content":"1"},{"objname":"x","content":"2"}] stores only "2".
                Map<String, String> dataMap = new HashMap<>();
                for(int i = 0; i < datas.length(); i++) {
                    JSONObject jsonObject = datas.getJSONObject(i);
                    // getString fails when either field is missing, which sends the whole request
                    // to the catch block before anything is stored.
                    dataMap.put(jsonObject.getString("objname"), jsonObject.getString("content"));
                }
                int flag = CacheManager.getInstance().putCache(pWebview.getContext(), module, businesscode, dataMap);
                result.put("result", putResult);
                putResult.put("flag", flag);
                switch (flag) {
                    case 0: // 存放成功
                        putResult.put("desc", "");
                        onFinish(17, result);
                        break;
                    case 3: // 存放失败
                        putResult.put("desc", "缓存存放失败");
                        onFinish(18, result);
                        break;
                    case 4: // 缓存空间或申请数量不足
                        putResult.put("desc", "缓存空间或申请数量不足");
                        onFinish(18, result);
                        break;
                    case 8: // 空间未申请
                        putResult.put("desc", "空间未申请");
                        onFinish(18, result);
                        break;
                    default:
                        break;
                }
            }
            catch (JSONException e) {
                // Parse errors reply as flag 3, the same reply as a failed store.
                Log.e(getClass().getSimpleName(), e.getMessage());
                try {
                    result.put("result", putResult);
                    putResult.put("flag", 3);
                    putResult.put("desc", "缓存存放失败");
                    onFinish(18, result);
                }
                catch (JSONException e1) {
                    Log.e(getClass().getSimpleName(), e1.getMessage());
                }
            }
        }
    }

}
