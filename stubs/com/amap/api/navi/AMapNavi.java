// Stand-in for AMap's navigation engine: a "route" is the straight line from the first start to the
// first end, its length the great-circle distance.
package com.amap.api.navi;

import java.util.List;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
	private static AMapNavi instance;
	private AMapNaviPath naviPath;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to) {
		if (from.isEmpty() || to.isEmpty()) {
			return false;
		}
		NaviLatLng start = from.get(0);
		NaviLatLng end = to.get(0);
		float[] results = new float[1];
		android.location.Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), results);
		// Set at once as a straight line; AMap plans a road route asynchronously, reporting to its
		// listener.
		naviPath = new AMapNaviPath(start, end, Math.round(results[0]));
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return naviPath;
	}
}
