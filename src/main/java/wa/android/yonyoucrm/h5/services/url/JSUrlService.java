/*
 * Opens a page requested by the web layer in a native WAWebViewActivity. onPreProcess reads "url"
 * and "title" from the request and starts that activity with its navigation bar and left button
 * turned on.
 */
package wa.android.yonyoucrm.h5.services.url;

import android.content.Intent;
import android.os.Handler;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.libs.webview.WAWebViewActivity;
import wa.android.yonyoucrm.h5.services.JSService;

public class JSUrlService extends JSService<JSONObject> {
    private final static String URL_SERVICE = "url";

    /**
     * This short form registers under the default name "url".
     */
    public JSUrlService(IWebview pWebView, Handler handler){
        this(URL_SERVICE, pWebView, handler);
    }

    /**
     * Lets a caller choose its own name while keeping the service type "url".
     */
    public JSUrlService(String name, IWebview pWebView, Handler handler){
        super(name, URL_SERVICE, pWebView, handler);
    }

    @Override
    public void onPreProcess(JSONObject services) {

        try {
            String url = services.getString("url");
            String title = services.getString("title");

            Intent intent = new Intent(pWebview.getContext(), WAWebViewActivity.class);//创建Intent，使用WAWebViewActivity将url页面加载
            intent.putExtra("url_leftbtn", "Y");//显示左侧按钮
            intent.putExtra("url_navbar", "Y");//显示导航条
            intent.putExtra("url_title", title);//传递标题
            intent.putExtra("url", url);//传递url
            pWebview.getContext().startActivity(intent);

        } catch (JSONException e) {
            // If either key is missing, nothing is opened and the only trace is the printed stack.
            e.printStackTrace();
        }
    }

}
