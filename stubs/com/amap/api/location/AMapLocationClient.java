// Stand-in for AMap's location client: reports the last position Android's LocationManager holds
// (GPS provider, else network provider) on the main looper: once per startLocation with onceLocation,
// else again every interval (at least a second) until stopped.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(report);
	}

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (started && listener != null) {
				listener.onLocationChanged(locate());
				if (option == null || !option.isOnceLocation()) {
					handler.postDelayed(this, Math.max(option == null ? 2000 : option.getInterval(), 1000));
				}
			}
		}
	};

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/**
	 * This stub only reads the last position Android already holds and never asks for a new fix,
	 * unlike AMap's client, which runs its own positioning.
	 */
	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				android.location.Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					return new AMapLocation(last);
				}
			}
		} catch (SecurityException e) {
			return new AMapLocation(LocationManager.GPS_PROVIDER, 12, e.getMessage());
		}
		return new AMapLocation(LocationManager.GPS_PROVIDER, 1, "no position known");
	}
}
