// Stand-in for Baidu's map SDK: only the my-location display modes are named by the app.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
