// Stand-in for AMap's LocationSource: the app feeds the map's my-location layer through it.
package com.amap.api.maps;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(android.location.Location location);
	}
}
