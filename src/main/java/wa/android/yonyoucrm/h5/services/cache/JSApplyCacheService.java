/*
 * Handles the "apply" cache call from the web page. It reads a module, a business code and an
 * object count from the nested "params" object, then asks the CacheManager singleton to reserve
 * cache space with the webview's context. The returned flag goes back through onFinish in the
 * shape {"result":{"flag":n,"desc":...}}. Flag 0 is sent with code 17, and flags 1, 2 and 9 are
 * sent with code 18.
 */
package wa.android.yonyoucrm.h5.services.cache;

import android.os.Handler;
import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.yonyoucrm.h5.services.JSCacheService;

public class JSApplyCacheService extends JSCacheService {
    private static final String SERVICENAME = "apply";

    /**
     * Registers under the service name "apply" with the shared webview and handler.
     */
    public JSApplyCacheService(IWebview pWebview, Handler handler) {
        super(SERVICENAME, pWebview, handler);
    }

    @Override
    public void onProcess(final JSONObject params) {
        // A null or empty request is dropped without any reply.
        if(params != null && params.length() > 0) {
            JSONObject result = new JSONObject();
            JSONObject applyResult = new JSONObject();
            try {
                JSONObject jsonParams = params.getJSONObject("params");
                String module = jsonParams.getString("module");
                String businesscode = jsonParams.getString("businesscode");
                // getInt fails if "objnum" is absent or not numeric, which sends the request to
                // the catch block before any space is reserved.
                int objnum = jsonParams.getInt("objnum");
                int flag = CacheManager.getInstance().applyCache(pWebview.getContext(), module, businesscode, objnum);
                // applyResult is attached before it is filled, but later puts still appear in
                // result because the same object is held.
                result.put("result", applyResult);
                applyResult.put("flag", flag);
                switch (flag) {
                    case 0: // 申请成功
                        applyResult.put("desc", "");
                        onFinish(17, result);
                        break;
                    case 1: // 缓存已申请
                        applyResult.put("desc", "缓存已申请");
                        onFinish(18, result);
                        break;
                    case 2: // 申请失败
                        applyResult.put("desc", "缓存申请失败");
                        onFinish(18, result);
                        break;
                    case 9: // 申请名称不符合要求
                        applyResult.put("desc", "申请名称不符合要求");
                        onFinish(18, result);
                        break;
                    // Any other flag sends no reply at all.
                    default:
                        break;
                }
            }
            catch (JSONException e) {
                // Missing or mistyped fields land here and are answered as flag 2 with code 18,
                // the same reply as a refused application.
                Log.e(getClass().getSimpleName(), e.getMessage());
                try {
                    result.put("result", applyResult);
                    applyResult.put("flag", 2);
                    applyResult.put("desc", "缓存申请失败");
                    onFinish(18, result);
                }
                catch (JSONException e1) {
                    Log.e(getClass().getSimpleName(), e1.getMessage());
                }
            }
        }
    }
}
