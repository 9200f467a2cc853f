// Stand-in for AMap's location options: once or every interval; the mode changes nothing.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		/**
		 * Only this mode exists here; AMap also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean onceLocation;
	private long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public long getInterval() {
		return interval;
	}
}
