/*
 * Stand-in for the DCloud H5 runtime's StandardFeature, which cannot be had here: the base class of a
 * native plug-in whose public methods the runtime calls from the page's JavaScript with the calling
 * webview and the call's arguments. The runtime's feature registration is not part of the stand-in.
 */
package io.dcloud.common.DHInterface;

public class StandardFeature {
}
