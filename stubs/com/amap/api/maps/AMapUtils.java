// Stand-in for AMap's AMapUtils: great-circle (haversine) distance in metres.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
	private static final double EARTH_RADIUS = 6371000;

	public static float calculateLineDistance(LatLng from, LatLng to) {
		double latitudeFrom = Math.toRadians(from.latitude);
		double latitudeTo = Math.toRadians(to.latitude);
		double sinLatitude = Math.sin((latitudeTo - latitudeFrom) / 2);
		double sinLongitude = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
		double a = sinLatitude * sinLatitude + Math.cos(latitudeFrom) * Math.cos(latitudeTo) * sinLongitude * sinLongitude;
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}
}
