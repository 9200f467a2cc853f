// Stand-in for AMap's map controller: keeps the camera, adds the markers to its MapView and calls the
// listeners (map loaded, marker tapped, camera moved, my-location layer fed by the LocationSource, which
// it activates again when the map resumes).
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10);
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean located;
	private boolean trafficEnabled;
	private int markerCount;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		mapView.placeMarkers();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	/**
	 * With no icon set, this throws a NullPointerException, whereas AMap draws its default marker.
	 */
	public Marker addMarker(MarkerOptions options) {
		markerCount++;
		Marker marker = new Marker("Marker" + markerCount, options.getPosition(), options.getIcon().getView(mapView.getContext()));
		mapView.addMarker(marker);
		return marker;
	}

	/** 清除所有标记; 替身没有定位层, 所以参数不起作用 */
	public void clear(boolean keepMyLocationOverlay) {
		mapView.removeAllViews();
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** 替身不处理地图本身的点击 */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	/** 替身不显示信息窗 */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** 打开定位层时激活定位源, 第一次定到位置时把地图移到那里 */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource != null && enabled && !myLocationEnabled) {
			activate();
		} else if (locationSource != null && !enabled && myLocationEnabled) {
			locationSource.deactivate();
		}
		myLocationEnabled = enabled;
	}

	private void activate() {
		// Positions fed in here only move the camera, and only the first time; AMap also draws the
		// user's position on the map.
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(android.location.Location location) {
				if (!located) {
					located = true;
					moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
				}
			}
		});
	}

	/**
	 * Does nothing in this stub; in AMap the type decides how the map follows the user's position.
	 */
	public void setMyLocationType(int type) {
	}

	/**
	 * Only a flag here; AMap also draws the live traffic layer.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	/** 地图暂停时停用定位源, 恢复时再激活 */
	void paused() {
		if (locationSource != null && myLocationEnabled) {
			locationSource.deactivate();
		}
	}

	void resumed() {
		if (locationSource != null && myLocationEnabled) {
			activate();
		}
	}

	void loaded() {
		if (mapLoadedListener != null) {
			mapLoadedListener.onMapLoaded();
		}
	}

	void markerClicked(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}
}
