// Stand-in for the AMap SDK (a device and a map server that can't be had here): only the members the app calls.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Hight_Accuracy }
}
