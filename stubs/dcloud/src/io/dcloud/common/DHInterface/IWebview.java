/*
 * Stand-in for the DCloud H5 runtime's IWebview, which cannot be had here: the page that calls a
 * plug-in. Its context is the activity showing the page; executeScript runs a script in the page
 * (JSUtil sends the plug-in's callbacks through it). The host (the runtime, or the example) supplies it.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IWebview {

	Context getContext();

	void executeScript(String script);
}
