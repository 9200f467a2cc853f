// Stand-in for AMap's BitmapDescriptor: keeps the marker's own view, or a drawable resource shown in an ImageView.
package com.amap.api.maps.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final View view;
	private final int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}

	public View getView(Context context) {
		if (view != null) {
			return view;
		}
		ImageView image = new ImageView(context);
		image.setImageResource(resourceId);
		return image;
	}

	/**
	 * Frees nothing here; AMap's recycle releases the descriptor's bitmap.
	 */
	public void recycle() {
	}
}
