/*
 * Bridges JavaScript calls from an H5 web view to native JSService objects. callService takes a
 * callback ID and a request object from the argument array, looks the service up by name through
 * JSServiceManager, and starts it only when the requested type equals the service's own type. Each
 * call gets its own CallbackHandler bound to the main looper. The handler turns message codes into
 * either an error toast plus error callback, or a success callback that writes the result into the
 * original request under the type's key and sends the whole request back.
 */
package wa.android.yonyoucrm.h5.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;
import wa.android.yonyoucrm.h5.manager.JSServiceManager;
import wa.android.yonyoucrm.h5.services.JSService;

public class ServicePlugin extends StandardFeature {

    /**
     * Expects index 0 to hold the callback ID and index 1 a request whose "service" object carries
     * name, type and a payload keyed by the type; synchronized, so calls on one plugin instance
     * run one at a time.
     */
    public synchronized void callService(final IWebview pWebview, JSONArray jsonArray) {
        try {
            String callbackId = jsonArray.optString(0);
            JSONObject serviceJson = jsonArray.optJSONObject(1);

            // The handler keeps the whole request, so success replies echo it back to the page
            // with the result inserted.
            CallbackHandler handler = new CallbackHandler(pWebview, callbackId, serviceJson);
            JSONObject service = serviceJson.optJSONObject("service");
            // The manager is obtained with this call's web view and handler, and the service
            // lookup below goes through it.
            JSServiceManager serviceManager = JSServiceManager.getInstance(pWebview, handler);

            JSService jsService = serviceManager.getService(service.optString("name"));
            // An unknown service name ends the call with no callback, so the page gets no reply.
            if (jsService != null) {
                String type = service.optString("type");
                // Type mismatch is reported through code 2 with an error text rather than thrown.
                if (type.equals(jsService.getType())) {
                    // The payload key matches the type; business alone reads the "wacomponents"
                    // array, and for example a device request passes the object stored under
                    // "device".
                    if (type.equals("business")) {
                        jsService.startService(service.optJSONArray("wacomponents"));
                    } else if (type.equals("context")) {
                        jsService.startService(service.optJSONObject("context"));
                    } else if (type.equals("device")) {
                        jsService.startService(service.optJSONObject("device"));
                    } else if (type.equals("extend")) {
                        jsService.startService(service.optJSONObject("extend"));
                    } else if (type.equals("cache")) {
                        // cache and url use getJSONObject, which throws when the key is missing;
                        // the catch below then only logs, and no callback is sent.
                        jsService.startService(service.getJSONObject("cache"));
                    } else if (type.equals("url")) {
                        jsService.startService(service.getJSONObject("url"));
                    }
                } else {
                    handler.obtainMessage(2, "服务类型错误").sendToTarget();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; the JavaScript side is not notified.
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Delivers service results back to the page identified by the web view and callback ID, on the
     * main thread.
     */
    public static class CallbackHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep the web view alive; if it has been
         * collected, get() returns null and handleMessage ends in its catch block.
         */
        private WeakReference<IWebview> wrWebview;
        private String callbackId;
        private JSONObject service;

        public CallbackHandler(IWebview pWebview, String callbackId, JSONObject service) {
            // Bound to the main looper so services may post from any thread while toasts and
            // JavaScript callbacks still run on the UI thread.
            super(Looper.getMainLooper());
            wrWebview = new WeakReference<IWebview>(pWebview);
            this.callbackId = callbackId;
            this.service = service;
        }

        /**
         * Point later replies at a different web view, callback or request.
         */
        public void setWebview(IWebview pWebview) {
            wrWebview = new WeakReference<IWebview>(pWebview);
        }

        public void setCallbackId(String callbackId) {
            this.callbackId = callbackId;
        }

        public void setService(JSONObject service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Object obj = msg.obj;
                Context context = wrWebview.get().getContext();
                // result is only delivered while an H5 page is still showing
                boolean bIsCancel = true;
                // Codes 3, 5, 7, 9 and 17 are successes for business, context, device, extend and
                // cache; 2, 4, 6, 8 and 16 are string errors; 18 is a cache error carrying data.
                // Any other code, url included, is ignored. Example: a device service sending code
                // 7 with a result object gets it stored at service.device and the request returned
                // with OK.
                switch (msg.what) {
                    case 2:
                        // Casts without an instanceof check, unlike codes 4, 6, 8 and 16; a
                        // non-string object lands in the catch block.
                        Toast.makeText(wrWebview.get().getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                        JSUtil.execCallback(wrWebview.get(), callbackId, (String) obj, JSUtil.ERROR, false);
                        break;
                    case 3:
                        // Outside Html5Activity the context is cast to BaseActivity and its
                        // fragments are scanned for an Html5Fragment; inside Html5Activity the
                        // reply goes through unless bIsKeyBack() reports true.
                        if (!(context instanceof Html5Activity)) {
                            List<Fragment> fragments = ((BaseActivity) context).getSupportFragmentManager().getFragments();
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof Html5Fragment) {
                                    bIsCancel = false;
                                    break;
                                }
                            }
                        } else {
                            if (!((Html5Activity) context).bIsKeyBack())
                                bIsCancel = false;
                        }
                        if (!bIsCancel) {
                            // Overwrites "wacomponents" in the echoed request with the business
                            // result before it is sent back.
                            service.optJSONObject("service").put("wacomponents", obj);
                            JSUtil.execCallback(wrWebview.get(), callbackId, service, JSUtil.OK, false);
                        }
                        break;
                    case 4:
                        // Non-string error objects are dropped silently, with neither toast nor
                        // callback.
                        if (obj instanceof String) {
                            Toast.makeText(wrWebview.get().getContext(), (String)obj, Toast.LENGTH_SHORT).show();
                            JSUtil.execCallback(wrWebview.get(), callbackId, (String) obj, JSUtil.ERROR, false);
                        }
                        break;
                    case 5:
                        if (!(context instanceof Html5Activity)) {
                            List<Fragment> fragments = ((BaseActivity) context).getSupportFragmentManager().getFragments();
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof Html5Fragment) {
                                    bIsCancel = false;
                                    break;
                                }
                            }
                        } else {
                            if (!((Html5Activity) context).bIsKeyBack())
                                bIsCancel = false;
                        }
                        if (!bIsCancel) {
                            service.optJSONObject("service").put("context", obj);
                            JSUtil.execCallback(wrWebview.get(), callbackId, service, JSUtil.OK, false);
                        }
                        break;
                    case 6:
                        if (obj instanceof String) {
                            Toast.makeText(wrWebview.get().getContext(), (String)obj, Toast.LENGTH_SHORT).show();
                            JSUtil.execCallback(wrWebview.get(), callbackId, (String) obj, JSUtil.ERROR, false);
                        }
                        break;
                    case 7:
                        if (!(context instanceof Html5Activity)) {
                            List<Fragment> fragments = ((BaseActivity) context).getSupportFragmentManager().getFragments();
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof Html5Fragment) {
                                    bIsCancel = false;
                                    break;
                                }
                            }
                        } else {
                            if (!((Html5Activity) context).bIsKeyBack())
                                bIsCancel = false;
                        }
                        if (!bIsCancel) {
                            service.optJSONObject("service").put("device", obj);
                            JSUtil.execCallback(wrWebview.get(), callbackId, service, JSUtil.OK, false);
                        }
                        break;
                    case 8:
                        if (obj instanceof String) {
                            Toast.makeText(wrWebview.get().getContext(), (String)obj, Toast.LENGTH_SHORT).show();
                            JSUtil.execCallback(wrWebview.get(), callbackId, (String) obj, JSUtil.ERROR, false);
                        }
                        break;
                    case 9:
                        if (!(context instanceof Html5Activity)) {
                            // Cleared before the scan, so for codes 9 and 17 any context other
                            // than Html5Activity receives the result whether or not an
                            // Html5Fragment exists.
                            bIsCancel = false;
                            List<Fragment> fragments = ((BaseActivity) context).getSupportFragmentManager().getFragments();
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof Html5Fragment) {
                                    bIsCancel = false;
                                    break;
                                }
                            }
                        } else {
                            if (!((Html5Activity) context).bIsKeyBack())
                                bIsCancel = false;
                        }
                        if (!bIsCancel) {
                            service.optJSONObject("service").put("extend", obj);
                            JSUtil.execCallback(wrWebview.get(), callbackId, service, JSUtil.OK, false);
                        }
                        break;
                    case 16:
                        if (obj instanceof String) {
                            Toast.makeText(wrWebview.get().getContext(), (String)obj, Toast.LENGTH_SHORT).show();
                            JSUtil.execCallback(wrWebview.get(), callbackId, (String) obj, JSUtil.ERROR, false);
                        }
                        break;
                    case 17:
                        if (!(context instanceof Html5Activity)) {
                            bIsCancel = false;
                            List<Fragment> fragments = ((BaseActivity) context).getSupportFragmentManager().getFragments();
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof Html5Fragment) {
                                    bIsCancel = false;
                                    break;
                                }
                            }
                        } else {
                            if (!((Html5Activity) context).bIsKeyBack())
                                bIsCancel = false;
                        }
                        if (!bIsCancel) {
                            service.optJSONObject("service").put("cache", obj);
                            JSUtil.execCallback(wrWebview.get(), callbackId, service, JSUtil.OK, false);
                        }
                        break;
                    case 18:
                        // Sends the whole request with the cache data attached as an error,
                        // without the page check or a toast.
                        service.optJSONObject("service").put("cache", obj);
                        JSUtil.execCallback(wrWebview.get(), callbackId, service, JSUtil.ERROR, false);
                        break;
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
}
