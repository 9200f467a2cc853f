// Stand-in for AMap's Marker: a position and the view the map shows for it.
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

public class Marker {
	private final String id;
	private final LatLng position;
	private final View view;

	public Marker(String id, LatLng position, View view) {
		this.id = id;
		this.position = position;
		this.view = view;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public View getView() {
		return view;
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean isVisible() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void setToTop() {
		view.bringToFront();
	}

	public void remove() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
