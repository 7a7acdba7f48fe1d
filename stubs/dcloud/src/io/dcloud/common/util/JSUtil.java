/*
 * Stand-in for the DCloud H5 runtime's JSUtil, which cannot be had here: hands a plug-in's result back
 * to the page as a script that calls the page's callback of the given id with
 * {"status":OK|ERROR,"message":<the text or the JSON object>,"keepCallback":<whether it stays for more>}.
 */
package io.dcloud.common.util;

import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {

	public static final int OK = 1;
	public static final int ERROR = 9;

	public static void execCallback(IWebview pWebview, String callbackId, String message, int status, boolean keepCallback) {
		callback(pWebview, callbackId, JSONObject.quote(message), status, keepCallback);
	}

	public static void execCallback(IWebview pWebview, String callbackId, JSONObject message, int status, boolean keepCallback) {
		callback(pWebview, callbackId, message.toString(), status, keepCallback);
	}

	private static void callback(IWebview pWebview, String callbackId, String message, int status, boolean keepCallback) {
		pWebview.executeScript("plus.bridge.callbackFromNative(" + JSONObject.quote(callbackId) + ", {\"status\":" + status
				+ ",\"message\":" + message + ",\"keepCallback\":" + keepCallback + "});");
	}
}
