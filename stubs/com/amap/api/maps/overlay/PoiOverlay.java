// Stand-in for AMap's PoiOverlay: only zoomToSpan, which centres the map on the places found.
package com.amap.api.maps.overlay;

import java.util.List;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

public class PoiOverlay {
	private final AMap map;
	private final List<PoiItem> pois;

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void zoomToSpan() {
		if (pois.isEmpty()) {
			return;
		}
		double south = 90, north = -90, west = 180, east = -180;
		for (PoiItem poi : pois) {
			south = Math.min(south, poi.getLatLonPoint().getLatitude());
			north = Math.max(north, poi.getLatLonPoint().getLatitude());
			west = Math.min(west, poi.getLatLonPoint().getLongitude());
			east = Math.max(east, poi.getLatLonPoint().getLongitude());
		}
		// Only recentres, keeping the zoom; AMap's PoiOverlay fits the camera to the places'
		// bounds.
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((south + north) / 2, (west + east) / 2)));
	}
}
