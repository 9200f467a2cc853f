// Stand-in for AMap's location result: an android.location.Location with an error code and the address
// parts, which come from the Location's extras ("city", "district", "road", "address") or are empty.
package com.amap.api.location;

import android.os.Bundle;

public class AMapLocation extends android.location.Location {
	private final int errorCode;
	private final String errorInfo;

	public AMapLocation(android.location.Location location) {
		super(location);
		errorCode = 0;
		errorInfo = "";
	}

	public AMapLocation(String provider, int errorCode, String errorInfo) {
		super(provider);
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getCity() {
		return extra("city");
	}

	public String getDistrict() {
		return extra("district");
	}

	public String getRoad() {
		return extra("road");
	}

	public String getAddress() {
		return extra("address");
	}

	/**
	 * Address parts are read from the Location's extras here; AMap fills them from its own
	 * positioning result.
	 */
	private String extra(String key) {
		Bundle extras = getExtras();
		return extras == null ? "" : extras.getString(key, "");
	}
}
