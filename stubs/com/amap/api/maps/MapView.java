// Stand-in for AMap's MapView: a frame that shows each marker's own view where the camera puts it (a plain
// equirectangular projection around the camera's centre) and reports a tap on one to the map's listener.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				map.loaded();
			}
		});
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Does nothing here; AMap's MapView builds its map in onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.resumed();
	}

	public void onPause() {
		map.paused();
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	void addMarker(final Marker marker) {
		View view = marker.getView();
		if (view.getParent() != null) {
			marker.remove();
		}
		view.setTag(marker);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerClicked(marker);
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		placeMarkers();
	}

	void placeMarkers() {
		CameraPosition camera = map.getCameraPosition();
		// Latitude scales linearly here, unlike AMap's Mercator map, so markers far from the
		// centre sit away from their true spot.
		double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (!(view.getTag() instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) view.getTag();
			view.setTranslationX((float) (getWidth() / 2 + (marker.getPosition().longitude - camera.target.longitude) * pixelsPerDegree - view.getWidth() / 2));
			view.setTranslationY((float) (getHeight() / 2 - (marker.getPosition().latitude - camera.target.latitude) * pixelsPerDegree - view.getHeight()));
		}
	}

	/** 地图占满给它的地方 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeMarkers();
	}
}
