// Stand-in for AMap navigation's AMapNaviPath: the start, the end and the length of a route.
package com.amap.api.navi.model;

public class AMapNaviPath {
	private final NaviLatLng startPoint;
	private final NaviLatLng endPoint;
	private final int allLength;

	public AMapNaviPath(NaviLatLng startPoint, NaviLatLng endPoint, int allLength) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.allLength = allLength;
	}

	public NaviLatLng getStartPoint() {
		return startPoint;
	}

	public NaviLatLng getEndPoint() {
		return endPoint;
	}

	/** 路线长度, 米 */
	public int getAllLength() {
		return allLength;
	}
}
