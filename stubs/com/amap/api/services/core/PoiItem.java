// Stand-in for AMap's PoiItem: a place found by the search stand-ins.
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private final String typeDes;

	/**
	 * Takes no id here; AMap's constructor is (id, point, title, snippet).
	 */
	public PoiItem(LatLonPoint latLonPoint, String title, String snippet, String typeDes) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.typeDes = typeDes;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	/** 地址 */
	public String getSnippet() {
		return snippet;
	}

	public String getTypeDes() {
		return typeDes;
	}
}
